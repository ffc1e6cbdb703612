// Stand-in for the softmgr plug-in loader: the ad SDK classes are on the app's own class path here,
// so a plug-in class is loaded by name from there.
package com.softmgr.plugin;

import android.content.Context;
import android.util.Log;

public class PluginLoader {
    private static PluginLoader instance;

    private boolean ready;

    private PluginLoader() {
    }

    public static synchronized PluginLoader getInstance(Context context) {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    /** Loads the plug-ins once at start-up (LoadingFragment). */
    public static void load(Context context) {
        getInstance(context).ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** A new instance of className, or null when it is absent or can't be made. */
    public Object newInstance(String className) {
        try {
            return Class.forName(className).newInstance();
        } catch (Exception | LinkageError e) {
            Log.d("PluginLoader", "no plug-in class " + className + ": " + e);
            return null;
        }
    }
}
