// Stand-in for the kuaishou SDK's user agent: the system's http.agent.
package com.kwad.sdk.core.net;

public class UserAgentProvider {
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null || agent.isEmpty() ? "Dalvik/2.1.0 (Linux; U; Android)" : agent;
    }
}
