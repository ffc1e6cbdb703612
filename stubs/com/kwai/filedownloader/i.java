// Stand-in for the kwai file downloader's task listener (obfuscated i). The engine (a_2) calls
// these on the main looper.
package com.kwai.filedownloader;

public abstract class i {
    /** Paused. */
    protected abstract void a(a_2 task);

    /** Started: queued to download. */
    protected abstract void b(a_2 task);

    /** Connected: the server answered. */
    protected abstract void c(a_2 task);

    /** Progress. totalBytes is -1 while unknown. */
    protected abstract void a(a_2 task, int soFarBytes, int totalBytes);

    /** Headers received: the file name, whether it continues a partial file, the sizes. */
    protected abstract void a(a_2 task, String fileName, boolean isContinue, int soFarBytes, int totalBytes);

    /** The whole file is written (status -1, completed). */
    protected abstract void b(a_2 task, int soFarBytes, int totalBytes);

    /** Failed (status -3). */
    protected abstract void a(a_2 task, Throwable e);

    /** A new attempt starts after a failed one. */
    protected abstract void c(a_2 task, int soFarBytes, int totalBytes);

    /** Canceled (cleared while running). */
    protected abstract void d(a_2 task);
}
