/*
 * Singleton registry that turns TaskBuilders into DownloadTasks, indexes them by engine task id
 * and by URL, and attaches each caller's listener plus an optional global one. init wires the
 * static config, the dispatcher's callback and an OkHttp connection creator into the engine; it
 * has to run before submit, because TaskBuilder and DownloadTask read DownloadConfig. Each submit
 * also picks the connection mode for the engine, and stopTask completes a task and drops it from
 * both maps.
 */
package com.e.download;

import android.content.Context;

import com.kwai.filedownloader.download.b;
import com.kwai.filedownloader.q;
import com.kwai.filedownloader.services.c;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 多任务下载管理类。
 *
 */
public class DownloadManager {
  private DownloadListener2 globalListener;
  private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<Integer, DownloadTask>();
  private final Map<String, Integer> taskIdsByUrl = new ConcurrentHashMap<String, Integer>();
  private boolean highSpeedMode = false;

  public static DownloadManager getInstance() {
    return ManagerHolder.instance;
  }

  private void attachBuilder(int taskId, DownloadTask.TaskBuilder builder) {
    DownloadTask task = tasks.get(taskId);
    if (task != null) {
      task.restart(builder);
    }
  }

  public static void init(Context context, File cacheDir,
          TaskCallback callback) {
    DownloadConfig.init(context);
    DownloadConfig.setCacheDir(cacheDir);
    DownloadDispatcher.getInstance().setListener(callback);
    c.a_2 builder = new c.a_2().a(Integer.MAX_VALUE);
    com.kwai.filedownloader.f.c.b creator = null;
    try {
      // False selects the default client rather than HTTP/1.1-only. Calling a with an empty URL
      // forces the shared client to be built now; whatever it throws is swallowed, and creator
      // stays installed because it was assigned first.
      creator = new OkHttpConnection.OkHttpConnectionCreator(false);
      creator.a("");
    } catch (Throwable e) {
    }
    if (creator != null) {
      builder.a(creator);
    }
    q.a(context, builder);
  }

  public int submit(DownloadTask.TaskBuilder taskBuilder,
          DownloadListener2 listener) {
    DownloadTask task = new DownloadTask(taskBuilder);
    // URLs containing this one host switch the engine to the HTTP/1.1-only client; the next other
    // URL submitted while that mode is flagged switches back to the default client.
    if(taskBuilder.getUrl().contains("downali.game.uc.cn")) {
      startHighSpeedMode();
    } else if(highSpeedMode) {
      startNormalMode();
    }
    // When the new object's id matches a registered task, that task is kept and updated through
    // restart, and the freshly built object is discarded.
    if (tasks.get(task.getId()) != null) {
      // 重用已经有的任务，重置 Builder
      attachBuilder(task.getId(), taskBuilder);
      // Clears the old listeners so only those attached next receive this task's callbacks.
      pauseTask(task.getId());
      attachListeners(task.getId(), listener, globalListener);
    } else {
      tasks.put(task.getId(), task);
      taskIdsByUrl.put(task.getUrl(), task.getId());
      // New tasks are stopped right after registration; startTaskById starts them separately.
      task.stopDownload();
      attachListeners(task.getId(), listener, globalListener);
    }
    return task.getId();
  }

  public DownloadTask getTask(int taskId) {
    return tasks.get(taskId);
  }

  public void attachListeners(int taskId, DownloadListener2... listener) {
    DownloadTask task = tasks.get(taskId);
    if (task != null && listener != null) {
      for (DownloadListener2 l : listener) {
        if (l != null) {
          l.setTaskId(taskId);
          task.addListener(l);
        }
      }
    }
  }

  void removeTask(DownloadTask task) {
    tasks.remove(task.getId());
    taskIdsByUrl.remove(task.getUrl());
  }

  /**
   * 将该监听设置为所有任务的监听
   */
  public void setGlobalListener(DownloadListener2 l) {
    this.globalListener = l;
  }

  public void startHighSpeedMode() {
    OkHttpConnection.OkHttpConnectionCreator connectionCreator = null;
    try {
      connectionCreator = new OkHttpConnection.OkHttpConnectionCreator(true);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (connectionCreator != null) {
      b.a().b(new c.a_2().a(Integer.MAX_VALUE).a(connectionCreator));
      highSpeedMode = true;
    }
  }

  public void startNormalMode() {
    OkHttpConnection.OkHttpConnectionCreator connectionCreator = null;
    try {
      connectionCreator = new OkHttpConnection.OkHttpConnectionCreator(false);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    if (connectionCreator != null) {
      b.a().b((new c.a_2()).a(Integer.MAX_VALUE).a(connectionCreator));
    }
  }

  /**
   * Only clears listeners; nothing is sent to the engine download itself.
   */
  public void pauseTask(int taskId) {
    DownloadTask task = tasks.get(taskId);
    if (task != null) {
      // 清除当前任务的监听
      task.clearListeners();
    }
  }

  public void stopTask(int taskId) {
    DownloadTask task = tasks.get(taskId);
    if (task != null) {
      task.finishTask();
      // 将任务移除出管理器
      removeTask(task);
    }
  }

  public void startTaskById(int taskId) {
    DownloadTask task = tasks.get(taskId);
    if (task != null) {
      task.startTask();
    }
  }

  public boolean hasStalledTask() {
    boolean hasStalled = false;
    for (Map.Entry<Integer, DownloadTask> entry : tasks.entrySet()) {
      DownloadTask task = entry.getValue();
      if (task != null) {
        switch (task.getState()) {
          case -2:
          case 1:
          case 2:
          case 3:
          case 5:
          case 6:
          case 10:
          case 11:
            break;

          default:
            // Any state outside the case list counts as stalled when its last active time is over
            // 120000 ms (two minutes) from now in either direction; last active 150 s ago gives
            // 150000 > 120000, so the result is true.
            hasStalled |= Math.abs(task.getLastActiveTime() - System.currentTimeMillis()) > 2 * 60 * 1000;
            break;
        }
      }
    }
    return hasStalled;
  }

  public void detachListener(int taskId) {
    attachBuilder(taskId, null);
  }

  private static final class ManagerHolder {
    private static final DownloadManager instance = new DownloadManager();
  }
}
