/*
 * Wraps one engine download task built from a TaskBuilder and fans its callbacks out to a list of
 * DownloadListener2 objects and to the DownloadDispatcher. The constructor copies the builder's
 * fields, builds the engine task from url, dirPath and fileName with an anonymous engine listener,
 * then applies tag, thread setting and headers; each step needs the one before it. Engine
 * callbacks arrive in the notify methods, which call every listener and then, depending on the
 * flags bits, a dispatcher method. Completion marks the task completed, which the dispatcher then
 * treats as removal, and detaches all listeners.
 */
package com.e.download;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.downloader.download.util.FileUtils;
import com.downloader.download.util.NetworkUtils;
import com.kwai.filedownloader.d.d;
import com.kwai.filedownloader.q;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTask implements Serializable {
  protected transient com.kwai.filedownloader.a_2 task;
  private boolean allowResume;
  private boolean completed = false;
  private String dirPath;
  private String fileName;
  /**
   * Bit 1 gates notify and error dispatch; bit 2 gates the dispatch done on progress and on
   * connect. Flags 3 enables both, 0 neither.
   */
  private int flags;
  private int threadCount;
  private Serializable tag;
  private boolean started;
  private Map<String, String> headers;
  /**
   * Notified in insertion order; addListener rejects null and anything already contained.
   */
  private transient List<DownloadListener2> listeners = new ArrayList<>();
  private String url;

  public DownloadTask(DownloadTask.TaskBuilder builder) {
    this.applyBuilder(builder);
    this.buildDownloader();
    this.configureDownloader();
  }

  private void notifyAborted(com.kwai.filedownloader.a_2 task) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onAborted(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyBlockComplete(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {

    try {
      for (DownloadListener2 listener : listeners) {
        listener.onBlockComplete(this, soFarBytes, totalBytes);
      }
      scheduleNotify(this.task, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyHeaderReceived(com.kwai.filedownloader.a_2 task, String name, boolean resume,
          int soFarBytes, int totalBytes) {
    // availableSize starts at totalBytes, so if the free-space lookup throws, the check below
    // passes and the download goes on.
    long availableSize = totalBytes;
    try {
      File f = new File(dirPath);
      // When the target directory doesn't exist yet, the external storage root's free space is
      // measured instead.
      if(f.exists()) {
        availableSize = FileUtils.getAvailableSize(dirPath);
      } else {
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        availableSize = FileUtils.getAvailableSize(sdcardPath);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // totalBytes 50000000 with 20000000 bytes free aborts: a broadcast carrying the task id is
    // sent and listeners get onAborted instead of onHeaderReceived.
    if (availableSize < totalBytes) {
      // 空间不足
      Intent intent = new Intent(com.kwad.sdk.core.g.d_2.n);
      intent.putExtra("download.intent.action.EXTRA_TASK_ID", task.h());
      DownloadConfig.getContext().sendBroadcast(intent);
      notifyAborted(task);
      return;
    }

    try {
      for (DownloadListener2 listener : listeners) {
        listener.onHeaderReceived(this, name, resume, soFarBytes, totalBytes);
      }
      scheduleNotify(task, false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyError(com.kwai.filedownloader.a_2 task, Throwable throwable) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onError(this, throwable);
      }
      reportFailure(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void scheduleNotify(com.kwai.filedownloader.a_2 task, boolean firstTime) {
    // Skips dispatch while s() and q() are both 0 or n() is empty; && binds tighter than ||, so an
    // empty n() alone is enough. Otherwise bit 1 of flags decides whether the dispatcher is told.
    if (task.s() == 0 && task.q() == 0 || TextUtils.isEmpty(task.n())) {
      return;
    }
    if ((flags & 1) != 0) {
      DownloadDispatcher.getInstance().dispatchNotify(this, firstTime);
    }
  }

  private void applyBuilder(DownloadTask.TaskBuilder builder) {
    this.allowResume = builder.allowResume;
    this.url = builder.url;
    this.threadCount = builder.threadCount;
    this.flags = builder.flags;
    this.dirPath = builder.dirPath;
    this.fileName = builder.fileName;
    this.headers = builder.headers;
    this.tag = builder.tag;
  }

  private void notifyStarted(com.kwai.filedownloader.a_2 task) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onPrepared(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyProgress(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onProgress(this, soFarBytes, totalBytes);
      }
      reportProgress(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyConnected(com.kwai.filedownloader.a_2 task) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onStarted(this);
      }
      reportConnected(task);
      // The toast with the file name is shown only for resumable tasks, and needs DownloadConfig's
      // callback to be set.
      if (allowResume) {
        showToast();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyRetry(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onRetry(this, soFarBytes, totalBytes);
      }
      scheduleNotify(task, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyPaused(com.kwai.filedownloader.a_2 task) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onPaused(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyBlockStart(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onBlockStart(this, soFarBytes, totalBytes);
      }
      scheduleNotify(task, true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyCanceled(com.kwai.filedownloader.a_2 task) {
    try {
      for (DownloadListener2 listener : listeners) {
        listener.onCanceled(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void notifyCompleted(com.kwai.filedownloader.a_2 task) {
    try {
      // Set before listeners run so that any dispatcher call for this task from here on becomes a
      // removal by id.
      completed = true;
      for (DownloadListener2 listener : listeners) {
        listener.onCompleted(this);
      }
      task.g();
      DownloadDispatcher.getInstance().dispatchRemovedById(getId());
      q.a().a(getId(), this.task.o());
      // resetTask detaches the engine listener and clears the list, so no further callbacks reach
      // the old listeners.
      this.resetTask();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void reportProgress(com.kwai.filedownloader.a_2 task) {
    if ((flags & 2) != 0) {
      // Progress with bit 2 set goes to dispatchFinished, which turns into a removal once
      // completed is true.
      DownloadDispatcher.getInstance().dispatchFinished(this);
    }
  }

  private void reportConnected(com.kwai.filedownloader.a_2 task) {
    if ((flags & 2) != 0) {
      // Connect events with bit 2 set are routed to dispatchPaused.
      DownloadDispatcher.getInstance().dispatchPaused(this);
    }
  }

  private void reportFailure(com.kwai.filedownloader.a_2 task) {
    if ((flags & 1) != 0) {
      DownloadDispatcher.getInstance().dispatchError(this);
    }
  }

  private void configureDownloader() {
    task.a(tag);
    // (threadCount ^ 2) == 0 holds only when threadCount is 2, so with the builder defaults it is
    // true on non-mobile networks and false for 3 on mobile.
    task.b((threadCount ^ 2) == 0);
    // headers is the builder's own map, shared by reference; each key goes to b(key) before a(key,
    // value) receives the pair.
    for (Map.Entry<String, String> entry : headers.entrySet()) {
      task.b(entry.getKey());
      task.a(entry.getKey(), entry.getValue());
    }
  }

  private void showToast() {
    DownloadConfig.showMessage(task.o());
  }

  private void resetTask() {
    task.a((com.kwai.filedownloader.i) null);
    clearListeners();
  }

  public void stopDownload() {
    try {
      // e() is called only when c() reports false; any throwable is printed and swallowed.
      if (!task.c()) {
        task.e();
      }
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  void restart(DownloadTask.TaskBuilder builder) {
    // Without a network nothing happens at all, including applying the new builder.
    if(!NetworkUtils.isNetworkAvailable(DownloadConfig.getContext())) {
      return;
    }
    if (builder != null) {
      // Only the copied fields and configureDownloader are refreshed; the engine task keeps the
      // url and path given to it in buildDownloader.
      this.applyBuilder(builder);
      configureDownloader();
    }
    started = false;
    if (!this.task.c()) {
      try {
        // When d.a accepts the current state, b() runs on the engine task first; then stopDownload
        // runs and listeners get onBlockStart with q() and s() as the byte counts.
        if (d.a(this.task.v())) {
          this.task.b();
        }
        stopDownload();
        notifyBlockStart(this.task, this.task.q(), this.task.s());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void addListener(DownloadListener2 listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  void buildDownloader() {
    q downloader = q.a();
    // The target is dirPath alone with true as second argument when fileName is empty, otherwise
    // dirPath joined with fileName and false; dir /cache and file a.apk give /cache/a.apk.
    com.kwai.filedownloader.a_2 task = downloader.a(url)
            .a(true).a(3).a(
                    TextUtils.isEmpty(fileName) ? dirPath : new File(dirPath, fileName).getPath(),
                    TextUtils.isEmpty(fileName)).a(new com.kwai.filedownloader.i() {
              protected void a(com.kwai.filedownloader.a_2 task) {
                notifyPaused(task);
              }

              protected void b(com.kwai.filedownloader.a_2 task) {
                notifyStarted(task);
              }

              protected void c(com.kwai.filedownloader.a_2 task) {
                notifyConnected(task);
              }

              protected void a(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
                notifyProgress(task, soFarBytes, totalBytes);
              }

              protected void a(com.kwai.filedownloader.a_2 task, String name, boolean resume,
                      int soFarBytes, int totalBytes) {
                notifyHeaderReceived(task, name, resume, soFarBytes, totalBytes);
              }

              protected void b(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
                notifyBlockComplete(task, soFarBytes, totalBytes);
              }

              protected void a(com.kwai.filedownloader.a_2 task, Throwable e) {
                notifyError(task, e);
              }

              protected void c(com.kwai.filedownloader.a_2 task, int soFarBytes, int totalBytes) {
                notifyRetry(task, soFarBytes, totalBytes);
              }

              protected void d(com.kwai.filedownloader.a_2 task) {
                notifyCanceled(task);
              }
            });
    this.task = task;
  }

  void finishTask() {
    try {
      notifyCompleted(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void resumeTask() {
    task.f();
    // firstTime true marks this as an initial notify, still subject to the size and flag checks in
    // scheduleNotify.
    scheduleNotify(task, true);
  }

  void startTask() {
    started = true;
    resumeTask();
  }

  public boolean isError() {
    return task.v() == -3;
  }

  public boolean isCompleted() {
    return completed;
  }

  public int getId() {
    return task.h();
  }

  public Object getTag() {
    // Reads the tag back from the engine task, where configureDownloader stored it.
    return task.z();
  }

  public String getFileName() {
    return task.o();
  }

  public int getStatus() {
    return task.q();
  }

  public int getState() {
    return task.v();
  }

  public long getLastActiveTime() {
    return task.w();
  }

  public int getTotalBytes() {
    return task.s();
  }

  public String getUrl() {
    return url;
  }

  public void clearListeners() {
    listeners.clear();
  }

  /**
   * Starts with resume allowed, no flags, the configured cache directory as target, and 3 threads
   * on a mobile network, else 2.
   */
  public static class TaskBuilder implements Serializable {
    private final Map<String, String> headers = new HashMap();
    private boolean allowResume = true;
    @Deprecated private boolean compat = false;
    private int threadCount = 3;
    private int flags = 0;
    private String dirPath;
    private String fileName;
    private Serializable tag;
    private String url;

    public TaskBuilder(String url) {
      // Needs DownloadConfig set up first: the cache directory is created if missing and used as
      // the default dirPath.
      if(!DownloadConfig.getCacheDir().exists()) {
        DownloadConfig.getCacheDir().mkdirs();
      }
      dirPath = DownloadConfig.getCacheDir().getPath();
      this.url = url;
      NetworkInfo networkInfo = NetworkUtils.getNetworkInfo(DownloadConfig.getContext());
      // Any non-mobile network, or no network info at all, gives 2.
      if(networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        threadCount = 3;
      } else {
        threadCount = 2;
      }
    }

    public TaskBuilder setFlags(int flags) {
      this.flags = flags;
      return this;
    }

    public TaskBuilder setTag(Serializable tag) {
      this.tag = tag;
      return this;
    }

    public TaskBuilder setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public String getUrl() {
      return url;
    }
  }
}
