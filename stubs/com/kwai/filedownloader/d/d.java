// Stand-in for the kwai file downloader's status helper (obfuscated d.d).
package com.kwai.filedownloader.d;

public class d {
    /** True for the final statuses of a task (all negative: -1 completed, -2 paused, -3 error). */
    public static boolean a(int status) {
        return status < 0;
    }
}
