/*
 * The first five methods receive DownloadDispatcher events, each delivered while the dispatcher's
 * lock is held.
 */
package com.e.download;

import java.io.File;

public interface TaskCallback {
  void onTaskFinished(DownloadTask task);

  void onTaskRemoved(int id);

  void onTaskNotify(DownloadTask task, boolean firstTime);

  void onTaskError(DownloadTask task);

  void onTaskPaused(DownloadTask task);

  void onFileSelected(File file);

  void onMessage(String message);
}
