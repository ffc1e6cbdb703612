// Stand-in for the kuaishou SDK's stream helpers.
package com.kwad.sdk.util.io;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {
    /** Closes quietly; null allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
