package com.dorvalio.sdk;

/**
 * 广告加载回调
 */
public interface IAdListener {
    void onAdLoaded(IAdInfo info);

    /**
     * Reports a failed load, with the reason given as text.
     */
    void onAdError(String reason);

    /**
     * 广告状态变化（失效、移除）
     */
    void onAdStatusChanged(IAdInfo info);
}
