/*
 * Wraps one loaded Kuaishou native ad as an IAdInfo, using its first image as the picture and its
 * description as the title. SDK show and click events are forwarded to the base class's onShow and
 * onClick. show registers the whole ad root as the clickable area, with this object as the
 * listener.
 */
package com.dorvalio.sdk.kuaishou;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.dorvalio.sdk.IAdInfo;

import java.util.ArrayList;
import java.util.List;

class NativeAdInfo extends IAdInfo implements KsNativeAd.AdInteractionListener {
    private KsNativeAd mNativeAdInfo;

    public NativeAdInfo(KsNativeAd info) {
        mSource = "快手";
        mNativeAdInfo = info;
    }

    @Override
    public String getImgUrl() {
        List<KsImage> images = mNativeAdInfo.getImageList();
        // Null when the ad has no images, otherwise the first image's URL only.
        return images == null || images.isEmpty() ? null : images.get(0).getImageUrl();
    }

    @Override
    public String getSdkBrand() {
        return "kuaishou";
    }

    @Override
    public String getTitle() {
        return mNativeAdInfo.getAdDescription();
    }

    @Override
    public String getUrl() {
        // No landing URL is exposed; clicks go through the registration made in show.
        return null;
    }

    @Override
    public boolean handleDownloadDialog(DialogInterface.OnClickListener listener) {
        return false;
    }

    @Override
    public void onAdClicked(View view, KsNativeAd ad) {
        onClick();
    }

    @Override
    public void onAdShow(KsNativeAd ad) {
        onShow();
    }

    @Override
    public void show(View adRoot) {
        super.show(adRoot);
        ArrayList<View> clickViewList = new ArrayList<>();
        clickViewList.add(adRoot);
        // adRoot must be a ViewGroup, or the cast throws ClassCastException.
        mNativeAdInfo.registerViewForInteraction((ViewGroup) adRoot, clickViewList, this);
    }
}
