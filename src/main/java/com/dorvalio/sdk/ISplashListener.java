package com.dorvalio.sdk;

/**
 * 开屏广告回调
 */
public interface ISplashListener {
    void onPresent();

    void onClick();

    void onDismiss();

    /**
     * msg gives the reason the splash ad failed.
     */
    void onError(String msg);

    /**
     * @param millisUntilFinished 剩余时间，毫秒
     */
    void onTick(long millisUntilFinished);
}
