/*
 * Process-wide static settings for the download package: application context, cache directory, and
 * the notifier that shows messages. init and setCallback must run before getContext or showMessage
 * are used, because every field starts as null.
 */
package com.e.download;

import android.content.Context;

import java.io.File;

public final class DownloadConfig {
  private static Context context;
  private static DownloadNotifier callback;
  private static File cacheDir;

  public static Context getContext() {
    return context;
  }

  public static void init(Context context) {
    DownloadConfig.context = context.getApplicationContext();
  }

  public static void setCallback(DownloadNotifier callback) {
    DownloadConfig.callback = callback;
  }

  public static void setCacheDir(File cacheDir) {
    DownloadConfig.cacheDir = cacheDir;
  }

  public static void showMessage(String message) {
    callback.display(getContext(), message);
  }

  public static File getCacheDir() {
    return cacheDir;
  }
}
