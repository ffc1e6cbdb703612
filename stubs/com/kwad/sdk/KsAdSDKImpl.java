// Stand-in for the kuaishou SDK's implementation singleton: the context it runs in is the app's.
package com.kwad.sdk;

import android.content.Context;

import com.app.core.AppHolder;

public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    /** The application context, or null before the app has started. */
    public Context getContext() {
        return AppHolder.getContext();
    }
}
