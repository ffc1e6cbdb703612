/*
 * Adapter base for SDKs that are set up with an activity and a container view and then driven by
 * video callbacks instead of a loadAd request. The inherited init and loadAd are final no-ops, so
 * subclasses must use the four-argument init and the onVideo hooks.
 */
package com.dorvalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 处理预加载模式
 */
public abstract class IJigsawSdk extends IAdSdk {
    /**
     * Protected, so implementations can signal load, show, start and stop back to whoever
     * registered it; it is null until set.
     */
    protected OnJigsawRewardListener mOnJigsawRewardListener;

    /**
     * Final, so no subclass can restore this entry point; calling it does nothing.
     */
    @Override
    @Deprecated
    public final void init(Context context, String appId, String appKey, String spotId) {
        // not used
    }

    /**
     * 初始化SDK
     *
     * @param activity 上下文
     * @param view     广告视图
     * @param appId    广告平台AppId
     * @param appKey   广告平台AppKey
     */
    public abstract void init(Activity activity, ViewGroup view, String appId, String appKey);

    @Override
    @Deprecated
    public final void loadAd(int limit) {
        // not used
    }

    /**
     * 预加载视频广告
     */
    public abstract void onVideoLoaded();

    /**
     * 开始显示视频
     */
    public abstract void onVideoShow(final IRewardAdInfo adInfo);

    /**
     * 加载视频出错
     */
    public abstract void onVideoError(int error);

    public void setOnJigsawRewardListener(OnJigsawRewardListener onJigsawRewardListener){
        this.mOnJigsawRewardListener = onJigsawRewardListener;
    }

    public interface OnJigsawRewardListener {
        /**
         * 载入视频
         */
        void loadVideo();
        /**
         * 显示视频
         */
        void showVideo();
        /**
         * 开始Jigsaw
         */
        void onStart();
        /**
         * 结束Jigsaw
         */
        void onStop();
    }
}
