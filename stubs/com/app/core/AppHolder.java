// Stand-in for the app-core library's holder of the application context.
package com.app.core;

import android.content.Context;

import net.caltano.base.MainApplication;

public class AppHolder {

    public static Context getContext() {
        return MainApplication.getInstance();
    }
}
