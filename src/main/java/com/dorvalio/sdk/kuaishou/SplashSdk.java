/*
 * Shows a Kuaishou splash ad inside a container supplied by the caller. init stores the slot id
 * and container, runs the shared SDK initialization with the application object and requests the
 * ad at once. When the ad loads, its view is added to the container. Load errors and show errors
 * both map to onError, and both a normal end and a skip map to onDismiss. The skipView argument is
 * not used.
 */
package com.dorvalio.sdk.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.dorvalio.sdk.ISplashSdk;

public class SplashSdk extends ISplashSdk implements KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {
    private Context mContext;
    private ViewGroup mAdContainer;
    private String mAdId;

    @Override
    public void init(Activity activity, String appName, String confirmType, String appId, String adId, ViewGroup container, View skipView) {
        // The application object is kept instead of the activity, and it is later used to build
        // the ad view.
        mContext = activity.getApplication();
        mAdId = adId;
        mAdContainer = container;
        InitSdk.init(mContext, appName, confirmType, appId);
        loadAd();
    }

    public void loadAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(mAdId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, this);
    }

    @Override
    public void onAdClicked() {
        mSplashListener.onClick();
    }

    @Override
    public void onAdShowEnd() {
        mSplashListener.onDismiss();
    }

    @Override
    public void onAdShowError(int code, String message) {
        mSplashListener.onError(message);
    }

    @Override
    public void onAdShowStart() {
        mSplashListener.onPresent();
    }

    @Override
    public void onError(int code, String message) {
        mSplashListener.onError(message);
    }

    @Override
    public void onRequestResult(int adNumber) {

    }

    @Override
    public void onSkippedAd() {
        mSplashListener.onDismiss();
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
        // Passing this as the listener routes the ad's show, click, skip and error events to the
        // handlers above.
        View splashView = ad.getView(mContext, this);
        mAdContainer.addView(splashView);
    }
}
