package net.caltano.stat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import net.caltano.conf.ApiUrls;

/**
 * Events and error reports to the stat server. Nothing is sent before init(); no call throws.
 */
public class StatCompat {
    private static final String TAG = "StatCompat";
    private static Context sContext;
    private static long resumedAt;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
            StatUtils.loadDeviceInfo(sContext);
        }
    }

    public static void onEvent(String category) {
        postEvent(category, "", "", "");
    }

    public static void onEvent(String category, String action) {
        postEvent(category, action, "", "");
    }

    public static void onEvent(String category, String action, String value) {
        postEvent(category, action, value, "");
    }

    public static void postEvent(String category, String action, String value, String extra) {
        if (sContext == null) {
            return;
        }
        try {
            String url = String.format(ApiUrls.eventUrlFormat, StatUtils.encode(category), StatUtils.encode(action),
                    StatUtils.encode(value), StatUtils.encode(extra), StatUtils.getStatParams());
            new HttpRequest(sContext).request(url, String.class, new HttpCallback<String>());
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    public static void reportError(Throwable error) {
        Log.e(TAG, "reportError", error);
        if (sContext == null || error == null) {
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            params.put("error", Log.getStackTraceString(error));
            new HttpRequest(sContext).request(ApiUrls.errorReportUrl, params, String.class, new HttpCallback<String>());
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    public static void onResume(Activity activity) {
        resumedAt = System.currentTimeMillis();
    }

    // A page event with the seconds the activity was shown.
    public static void onPause(Activity activity) {
        if (resumedAt > 0) {
            onEvent("page", activity.getClass().getSimpleName(), Long.toString((System.currentTimeMillis() - resumedAt) / 1000));
            resumedAt = 0;
        }
    }
}
