/*
 * Requests Kuaishou reward video ads for a configured slot and passes every non-null ad to the
 * inherited listener, wrapped as a RewardADInfo. init stores the slot id and runs the shared
 * one-time SDK initialization, so it must come before loadAd.
 */
package com.dorvalio.sdk.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.dorvalio.sdk.IAdSdk;

import java.util.List;

public class RewardSdk extends IAdSdk implements KsLoadManager.RewardVideoAdListener {
    private String mAdId;

    @Override
    public void init(Context context, String confirmType, String appId, String adId) {
        mAdId = adId;
        InitSdk.init(context, mAppName, confirmType, appId);
    }

    @Override
    public void loadAd(int count) {
        // The count argument is ignored; the scene carries only the slot id, parsed as a long.
        KsScene scene = new KsScene.Builder(Long.parseLong(mAdId)).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, this);
    }

    @Override
    public void onError(int code, String message) {
        mNativeAdListener.onAdError(message);
    }

    /**
     * The reported ad number is not used.
     */
    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
        // Null entries are skipped, and nothing is delivered without a listener.
        for (int i = 0; i < list.size(); i++) {
            KsRewardVideoAd ad = list.get(i);
            if (mNativeAdListener != null && ad != null) {
                RewardADInfo adInfo = new RewardADInfo(ad);
                mNativeAdListener.onAdLoaded(adInfo);
            }
        }
    }
}
