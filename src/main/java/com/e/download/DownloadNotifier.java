/*
 * Shows a text message; DownloadConfig.showMessage calls it with the application context.
 */
package com.e.download;

import android.content.Context;

public interface DownloadNotifier {
  void display(Context context, String text);
}
