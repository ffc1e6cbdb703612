// Stand-in for the kwai file downloader's custom-component holder (obfuscated f.c): only the
// connection creator interface that com.e.download.OkHttpConnection.OkHttpConnectionCreator implements.
package com.kwai.filedownloader.f;

public class c {
    public interface b {
        /** A new, not yet run connection to the url. */
        com.kwai.filedownloader.a.b a(String url);
    }
}
