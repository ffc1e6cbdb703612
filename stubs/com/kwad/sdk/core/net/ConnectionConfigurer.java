// Stand-in for the kuaishou SDK's shared HttpURLConnection setup: timeouts.
package com.kwad.sdk.core.net;

import java.net.HttpURLConnection;

public class ConnectionConfigurer {
    public static void configure(HttpURLConnection connection) {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
    }
}
