package com.dorvalio.sdk.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 应用安装广播（清单中注册 PACKAGE_ADDED，scheme 为 package）。
 * 系统为每条广播新建接收者，所以转给本进程唯一实例的监听者。
 */
public class InstallReceiver extends BroadcastReceiver {
    /**
     * This is set only by getInstance. onReceive reads the listener from it, not from the receiver
     * the system created.
     */
    static InstallReceiver sInstance;
    private OnPkgInstalledListener mListener;

    /**
     * The context is unused. One instance is created per process.
     */
    public static synchronized InstallReceiver getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstallReceiver();
        }
        return sInstance;
    }

    public void setOnPkgInstalledListener(OnPkgInstalledListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Receivers built by the system have no listener, so the shared instance's listener is
        // used. A broadcast that arrives before getInstance is dropped.
        InstallReceiver receiver = sInstance;
        if (data == null || receiver == null) {
            return;
        }
        OnPkgInstalledListener listener = receiver.mListener;
        if (listener != null) {
            // For a package: URI, the scheme-specific part is the bare package name.
            listener.onPkgInstalled(context, data.getSchemeSpecificPart());
        }
    }

    public interface OnPkgInstalledListener {
        void onPkgInstalled(Context context, String packageName);
    }
}
