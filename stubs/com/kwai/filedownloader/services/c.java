// Stand-in for the kwai file downloader's init settings (obfuscated services.c and its maker c.a_2).
package com.kwai.filedownloader.services;

public class c {
    public static class a_2 {
        // read by the engine (download.b)
        public int maxRunning = 3;
        public com.kwai.filedownloader.f.c.b creator;

        /** How many downloads run at once. */
        public a_2 a(int maxRunning) {
            this.maxRunning = maxRunning;
            return this;
        }

        /** The connection creator the engine downloads through. */
        public a_2 a(com.kwai.filedownloader.f.c.b creator) {
            this.creator = creator;
            return this;
        }
    }
}
