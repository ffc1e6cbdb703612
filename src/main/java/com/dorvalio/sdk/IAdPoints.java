package com.dorvalio.sdk;

import android.content.Context;

/**
 * 广告积分任务
 */
public interface IAdPoints {
    /**
     * A flag the caller keeps in step with whether the ad is on screen.
     */
    void setIsShowing(boolean isShowing);

    /**
     * 点击后计分的延时，毫秒
     */
    int getDelay();

    void onClick(Context context);
}
