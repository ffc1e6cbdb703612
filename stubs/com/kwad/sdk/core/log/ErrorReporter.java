// Stand-in for the kuaishou SDK's error reporter: writes to the log.
package com.kwad.sdk.core.log;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "KsAdSDK";

    public static void report(Throwable e) {
        Log.w(TAG, "report", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public static void logWarning(Throwable e) {
        Log.w(TAG, "warning", e);
    }
}
