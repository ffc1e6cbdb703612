// Stand-in for the kwai plug-in loader's helpers: the app's version code.
package com.kwai.sodler.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PluginUtils {
    /** The version code of the context's package, 0 when it can't be read. */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
