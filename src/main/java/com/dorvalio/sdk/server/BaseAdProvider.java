package com.dorvalio.sdk.server;

/**
 * 广告提供者的公共部分
 */
public class BaseAdProvider {

    /**
     * 把安装监听交给本进程正在运行的 InstallReceiver
     */
    public static void setOnPkgInstallListener(InstallReceiver.OnPkgInstalledListener listener) {
        // With no live receiver, the listener is dropped rather than kept for later.
        InstallReceiver receiver = InstallReceiver.sInstance;
        if (receiver != null) {
            receiver.setOnPkgInstalledListener(listener);
        }
    }
}
