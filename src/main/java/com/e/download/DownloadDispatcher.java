/*
 * Singleton that forwards task events to one TaskCallback. Error, notify and finished events for a
 * task already marked completed become a removal by id instead, so the callback never gets
 * progress for a finished download; paused events are forwarded regardless. Each dispatch is
 * synchronized on the instance, so events reach the callback one at a time.
 */
package com.e.download;

public class DownloadDispatcher {
  private TaskCallback listener;

  public static DownloadDispatcher getInstance() {
    return DispatcherHolder.instance;
  }

  public synchronized void dispatchRemovedById(int taskId) {
    if (listener != null) {
      listener.onTaskRemoved(taskId);
    }
  }

  public synchronized void dispatchFinished(DownloadTask task) {
    if (task.isCompleted()) {
      dispatchRemovedById(task.getId());
    } else if (listener != null) {
      listener.onTaskFinished(task);
    }
  }

  public synchronized void dispatchNotify(DownloadTask task, boolean firstTime) {
    if (task.isCompleted()) {
      dispatchRemovedById(task.getId());
    } else if (listener != null) {
      listener.onTaskNotify(task, firstTime);
    }
  }

  public void setListener(TaskCallback listener) {
    this.listener = listener;
  }

  public synchronized void dispatchError(DownloadTask task) {
    if (task.isCompleted()) {
      dispatchRemovedById(task.getId());
    } else if (listener != null) {
      listener.onTaskError(task);
    }
  }

  public synchronized void dispatchPaused(DownloadTask task) {
    if (listener != null) {
      listener.onTaskPaused(task);
    }
    Object tag = task.getTag();
    if (tag instanceof com.kwad.sdk.core.g.a_2) {
      com.kwad.sdk.core.g.a_2 callback = (com.kwad.sdk.core.g.a_2) tag;
    }
  }

  /**
   * Holder idiom: the instance is created when getInstance first loads this class.
   */
  private static final class DispatcherHolder {
    private static final DownloadDispatcher instance = new DownloadDispatcher();
  }
}
