// Stand-in for the kuaishou SDK's stream wrapper (obfuscated core.k.b) that com.e.download puts
// around a download body: it hands the stream back as it is.
package com.kwad.sdk.core.k;

import java.io.InputStream;

public class b {
    private static final b INSTANCE = new b();

    public static b a() {
        return INSTANCE;
    }

    public InputStream b(InputStream in) {
        return in;
    }
}
