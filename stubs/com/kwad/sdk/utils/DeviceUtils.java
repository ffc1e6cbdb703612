// Stand-in for the kuaishou SDK's device helpers: the client id and key, kept in preferences.
package com.kwad.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {
    private static final String PREFS = "ksadsdk_device";

    public static String getClientId(Context context) {
        return prefs(context).getString("client_id", "");
    }

    public static void saveClientId(Context context, String clientId) {
        prefs(context).edit().putString("client_id", clientId).apply();
    }

    /** A key for this install, made at first use. */
    public static synchronized String getClientKey(Context context) {
        SharedPreferences prefs = prefs(context);
        String key = prefs.getString("client_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_key", key).apply();
        }
        return key;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
