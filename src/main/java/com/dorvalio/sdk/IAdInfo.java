/*
 * Holds one ad's display data and tracks its lifecycle: show() records the first display, both
 * click paths funnel into onClick(), and onRemove() marks the ad removed. The base onShow and
 * onClick report to StatCompat under the brand that the subclass returns from getSdkBrand(), and
 * clicks also go to an optional listener. timeout() uses the creation time, which show() resets,
 * to decide when the ad is too old to display. A static, class-wide slot hands one IAdPoints value
 * over through setAdPoints and popAdPoints.
 */
package com.dorvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.caltano.stat.StatCompat;
import net.caltano.c.UrlProvider;

/**
 * 广告信息
 */
public abstract class IAdInfo implements UrlProvider {
    /**
     * 最长有效期，广告显示后
     */
    private final static long MIN_TIMEOUT = 5000L;
    /**
     * 最长有效时间
     */
    private final static long MAX_TIMEOUT = 100 *60 * 1000L;

    /**
     * Starts as the construction time; the first show() overwrites it with the display time, so
     * timeout() measures from whichever happened last.
     */
    private long mCreateTime = System.currentTimeMillis();
    /**
     * 广告广告标题
     */
    protected String mTitle;
    protected String mSource;
    /**
     * 广告描述
     */
    protected String mDesc;
    /**
     * 广告图片Url
     */
    protected String mImgUrl;
    /**
     * 广告图标Url
     */
    protected String mIconUrl;
    /**
     * 广告厂商Logo资源Id
     */
    protected int mAdLogo = 0;
    /**
     * 应用包名
     */
    protected String mPkgName;
    /**
     * 是否应用广告
     */
    protected boolean mIsApp;
    /**
     * app内播放的url
     */
    protected String mVideoUrl;
    /**
     * 是否已显示
     */
    protected boolean mHasShow = false;
    /**
     * 是否已经点击
     */
    protected boolean mClicked;
    private boolean mRemoved;
    private IAdInfo.OnAdClickListener mOnAdClickListener;

    private String mSpotId;

    /**
     * Static, so every ad instance shares this one slot.
     */
    private static IAdPoints mAdPoints;

    /**
     * Take-and-clear: returns the stored value and empties the slot, so a second call returns null
     * until setAdPoints is called again.
     */
    public static IAdPoints popAdPoints() {
        IAdPoints points = mAdPoints;
        mAdPoints = null;
        return points;
    }

    public static void setAdPoints(IAdPoints adPoints) {
        mAdPoints = adPoints;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean removed() {
        return mRemoved;
    }

    public String getSpotId() {
        return mSpotId;
    }

    public void setSpotId(String mSpotId) {
        this.mSpotId = mSpotId;
    }

    public String getPackageName() {
        return mPkgName;
    }

    public abstract String getSdkBrand();

    public void setOnAdClickListener(IAdInfo.OnAdClickListener mOnAdClickListener) {
        this.mOnAdClickListener = mOnAdClickListener;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public ViewGroup getAdLayout() {
        return null;
    }

    public int getAdLogo() {
        return mAdLogo;
    }

    public boolean isApp() {
        return mIsApp;
    }

    public void click(View v) {
        onClick();
    }

    public boolean isClicked() {
        return mClicked;
    }

    /**
     * The ad is marked clicked before reporting, so isClicked() is already true inside the
     * listener callback.
     */
    public void onClick() {
        mClicked = true;
        StatCompat.onEvent("click", getSdkBrand());
        if (mOnAdClickListener != null)
            mOnAdClickListener.onADClick(this);
    }

    public void onShow() {
        StatCompat.onEvent("show", getSdkBrand());
    }

    public void onClose() {
    }

    public void onRemove() {
        mRemoved = true;
    }

    private void setAdLogo(Context context) {
    }

    public void click(Activity activity, View view) {
        click(view);
    }

    /**
     * Only the first call has any effect; later calls leave the time, the flags and the stats
     * alone.
     */
    public void show(View view) {
        if (!mHasShow) {
            setAdLogo(view.getContext());
            // 记录显示时间
            mCreateTime = System.currentTimeMillis();
            mHasShow = true;
            // Clears an earlier removal, so an ad removed before its first display counts as live
            // again once shown.
            mRemoved = false;
            onShow();
        }
    }

    public boolean hasShow() {
        return mHasShow;
    }

    /**
     * 广告显示无效期较短，要先判断广告时间，过期不显示
     *
     * @return 广告过期返回true
     */
    public boolean timeout() {
        // Before display an ad stays valid for 6,000,000 ms (100 minutes) from creation; after
        // display, only 5,000 ms from the show time. Example: shown at 10,000 ms, it counts as
        // expired from 15,001 ms.
        long maxTime = MAX_TIMEOUT;
        if (mHasShow)
            maxTime = MIN_TIMEOUT;
        return mCreateTime + maxTime < System.currentTimeMillis();
    }

    /**
     * 获取显示时间，可用于广告统计
     */
    public long getShowTime() {
        return mCreateTime;
    }

    /**
     * 获取类型
     */
    public String getType() {
        if (isApp()) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * 获取广告来源
     */
    public String getSource() {
        return mSource;
    }

    public interface OnAdClickListener {
        /**
         * 广告点击回调
         */
        void onADClick(IAdInfo adInfo);
    }
}
