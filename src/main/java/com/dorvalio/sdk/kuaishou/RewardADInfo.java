/*
 * Wraps one Kuaishou reward video ad and turns its playback callbacks into IRewardAdInfo events:
 * start to onShow, click to onClick, verified reward to onReward, end to onComplete, page
 * dismissal to onClose and a play error to onRemove. show attaches this listener and plays the
 * video in portrait with sound.
 */
package com.dorvalio.sdk.kuaishou;

import android.view.View;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.dorvalio.sdk.IAdSdk;
import com.dorvalio.sdk.IRewardAdInfo;

public class RewardADInfo extends IRewardAdInfo implements KsRewardVideoAd.RewardAdInteractionListener {
    private KsRewardVideoAd mNativeAd;

    public RewardADInfo(KsRewardVideoAd ad) {
        mSource = "快手";
        mNativeAd = ad;
    }

    @Override
    public String getSdkBrand() {
        return "kuaishou_reward";
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public void onAdClicked() {
        onClick();
    }

    @Override
    public void onPageDismiss() {
        onClose();
    }

    @Override
    public void onRewardVerify() {
        onReward();
    }

    @Override
    public void onVideoPlayEnd() {
        onComplete();
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
        onRemove();
    }

    @Override
    public void onVideoPlayStart() {
        onShow();
    }

    @Override
    public void show(View adRoot) {
        super.show(adRoot);
        // The listener is attached before playback starts, so the start callback reaches this
        // object.
        mNativeAd.setRewardAdInteractionListener(this);
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false)
                .videoSoundEnable(true)
                .build();
        // The video is shown in IAdSdk.getActivity rather than in adRoot, so a current activity
        // must be available.
        mNativeAd.showRewardVideoAd(IAdSdk.getActivity(), config);
    }
}
