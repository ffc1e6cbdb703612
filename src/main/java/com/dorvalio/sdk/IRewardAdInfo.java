/*
 * Extends the ad lifecycle for rewarded video: each overridden hook runs the base behaviour first
 * and then forwards to the optional OnRewardListener, while onReward and onComplete only forward.
 */
package com.dorvalio.sdk;

/**
 * 视频广告信息
 */
public abstract class IRewardAdInfo extends IAdInfo {
    protected IRewardAdInfo.OnRewardListener mOnRewardListener;

    public void setOnRewardListener(IRewardAdInfo.OnRewardListener onRewardListener) {
        mOnRewardListener = onRewardListener;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (mOnRewardListener != null)
            mOnRewardListener.onRemove();
    }

    @Override
    public boolean timeout() {
        // Once shown, a rewarded ad always counts as expired, so it cannot be displayed twice;
        // before that, the base 100-minute rule applies.
        return mHasShow || super.timeout();
    }

    @Override
    public void onClick() {
        // The base call comes first, so the click is already recorded and the base
        // OnAdClickListener has fired before the reward listener hears of it.
        super.onClick();
        if (mOnRewardListener != null)
            mOnRewardListener.onClick();
    }

    @Override
    public void onClose() {
        super.onClose();
        if (mOnRewardListener != null)
            mOnRewardListener.onClose();
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mOnRewardListener != null)
            mOnRewardListener.onShow();
    }

    public void onReward() {
        if (mOnRewardListener != null)
            mOnRewardListener.onReward();
    }

    public void onComplete() {
        if (mOnRewardListener != null) {
            mOnRewardListener.onComplete();
        }
    }

    public interface OnRewardListener {
        /**
         * 点击反馈广告回调
         */
        void onClick();

        /**
         * 移除广告回调
         */
        void onRemove();

        /**
         * 关闭反馈广告回调
         */
        void onClose();

        /**
         * 反馈广告显出回调
         */
        void onShow();

        /**
         * 播放反馈广告奖励
         */
        void onReward();

        /**
         * 播放反馈广告完成
         */
        void onComplete();
    }
}
