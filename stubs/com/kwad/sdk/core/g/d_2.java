// Stand-in for the kuaishou SDK's download constants (obfuscated core.g.d_2): only the broadcast
// action com.e.download sends when a download has no room.
package com.kwad.sdk.core.g;

public class d_2 {
    public static final String n = "download.intent.action.DOWNLOAD_NO_SPACE";
}
