// Stand-in for the softmgr apk helpers.
package com.softmgr.apk;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class ApkUtils {

    /** An apk is a zip holding AndroidManifest.xml. */
    public static boolean isApk(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try (ZipFile zip = new ZipFile(file)) {
            return zip.getEntry("AndroidManifest.xml") != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** The package name in the apk at apkPath, or null. */
    public static String getPackageName(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info != null ? info.packageName : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
