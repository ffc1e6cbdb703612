/*
 * Initializes the Kuaishou ad SDK once, until reset is called; the native, reward and splash
 * loaders all share it.
 */
package com.dorvalio.sdk.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public class InitSdk {
    private static boolean sInited;

    public static void init(Context context, String appName, String confirmType, String appId) {
        if (!sInited) {
            sInited = true;
            KsAdSDK.init(context, new SdkConfig
                    .Builder()
                    .appId(appId)
                    .showNotification("always".equals(confirmType))
                    .debug(false)
                    .build());
        }
    }

    public static void reset() {
        sInited = false;
    }
}
