/*
 * Loads Kuaishou native ads for a configured ad slot and hands each one to the listener inherited
 * from IAdSdk, wrapped as a NativeAdInfo. init must run before loadAd, because it stores the slot
 * id and performs the shared SDK initialization.
 */
package com.dorvalio.sdk.kuaishou;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.dorvalio.sdk.IAdSdk;

import java.util.List;

public class NativeSdk extends IAdSdk implements KsLoadManager.NativeAdListener {
    private Context mContext;
    private String mConfirmType;
    private String mAdId;

    @Override
    public void init(Context context, String confirmType, String appId, String adId) {
        mContext = context.getApplicationContext();
        mConfirmType = confirmType;
        mAdId = adId;
        InitSdk.init(context,mAppName,confirmType,appId);
    }

    @Override
    public void loadAd(int count) {
        // mAdId must be a decimal number, or Long.parseLong throws NumberFormatException. count
        // sets how many ads are requested.
        KsScene scene = new KsScene.Builder(Long.parseLong(mAdId))
                .adNum(count).build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, this);
    }

    @Override
    public void onError(int code, String message) {
        mNativeAdListener.onAdError(message);
    }

    @Override
    public void onNativeAdLoad(List<KsNativeAd> list) {
        // Without a listener, the loaded ads are dropped.
        if (mNativeAdListener != null) {
            for (int i = 0; i < list.size(); i++) {
                mNativeAdListener.onAdLoaded(new NativeAdInfo(list.get(i)));
            }
        }
    }
}
