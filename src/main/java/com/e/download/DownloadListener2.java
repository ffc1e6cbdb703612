/*
 * Per-task callbacks; DownloadTask calls every registered listener in registration order for each
 * engine event. onPrepared comes from notifyStarted and onStarted from notifyConnected, onAborted
 * replaces onHeaderReceived when free space is too small, and onBlockStart also fires from
 * restart.
 */
package com.e.download;

public abstract class DownloadListener2 {
  /**
   * Set by DownloadManager.attachListeners just before the listener is added to a task.
   */
  protected int taskId;

  public final void setTaskId(int id) {
    this.taskId = id;
  }

  public abstract void onProgress(DownloadTask downloader, int progress, int total);

  public abstract void onBlockComplete(DownloadTask downloader, int soFarBytes, int totalBytes);

  public abstract void onBlockStart(DownloadTask downloader, int soFarBytes, int totalBytes);

  public abstract void onCanceled(DownloadTask downloader);

  public abstract void onCompleted(DownloadTask downloader);

  public abstract void onError(DownloadTask downloader, Throwable error);

  public abstract void onHeaderReceived(DownloadTask downloader, String fileName,
          boolean resume, int downloadedBytes, int totalBytes);

  public abstract void onPrepared(DownloadTask downloader);

  public abstract void onStarted(DownloadTask downloader);

  public abstract void onRetry(DownloadTask downloader, int soFarBytes, int totalBytes);

  public abstract void onPaused(DownloadTask downloader);

  public abstract void onAborted(DownloadTask downloader);
}
