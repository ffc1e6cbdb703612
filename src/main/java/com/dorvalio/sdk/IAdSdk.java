/*
 * Base for native-ad SDK adapters: subclasses implement init and loadAd and deliver ads through
 * the IAdListener stored by setNativeAdListener. It holds shared static state (current activity,
 * user id, skip switch) and per-instance display size and app info.
 */
package com.dorvalio.sdk;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 广告SDK接口
 *
 */
public abstract class IAdSdk {
    /**
     * A weak reference, so holding the activity here does not keep it alive; getActivity returns
     * null when none was set or it has been collected.
     */
    private static WeakReference<Activity> mCurrentActivity;
    public static Activity getActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }
    public static void setActivity(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Static, so setUid changes the id that every SDK instance sees.
     */
    private static String sUserId = "888888";
    /**
     * 是否开启跳过，默认不开启
     */
    public static boolean sSkipEnabled = false;
    protected IAdListener mNativeAdListener;
    /**
     * The default ad size is 360x200 unless setWidth or setHeight is called; subclasses read it
     * through getWidth and getHeight.
     */
    private int mWidth = 360;
    private int mHeight = 200;
    protected String mPkgName;
    protected String mAppName;

    public static void setUid(String uid) {
        sUserId = uid;
    }

    protected String getUid() {
        return sUserId;
    }

    /**
     * 设置广告尺寸
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * 获取广告展示宽度
     */
    protected int getWidth() {
        return mWidth;
    }

    protected int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setAppInfo(String packName, String appName) {
        mPkgName = packName;
        mAppName = appName;
    }

    /**
     * 初始化SDK
     *
     * @param context       上下文
     * @param appId         广告管理平台申请的应用ID
     * @param appKey        广告管理平台申请的反馈密钥
     * @param spotId        可以为空。一些广告平台可能需要
     */
    public abstract void init(Context context, String appId, String appKey, String spotId);

    /**
     * 加载广告
     *
     * @param limit 广告数量
     */
    public abstract void loadAd(int limit);

    public void setNativeAdListener(IAdListener adListener) {
        mNativeAdListener = adListener;
    }
}
