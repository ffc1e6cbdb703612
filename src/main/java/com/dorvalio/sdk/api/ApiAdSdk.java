/*
 * Requests ads from an ad-exchange endpoint built from the given type and turns the JSON reply
 * into ApiAdInfo objects for the listener. init must run before loadAd, since it creates the HTTP
 * client, the config, the JSON factory and the parameter map. loadAd adds the count, signs the
 * parameters and sends the request; the callback hands the reply to the JSON factory with this
 * object as the target, whose addAdInfo is tagged for the "ads" key.
 */
package com.dorvalio.sdk.api;

import android.content.Context;
import android.util.Log;

import com.a.b.c;
import com.softmgr.net.HttpCallback;
import com.softmgr.net.HttpRequest;
import com.dorvalio.sdk.IAdSdk;

import java.util.List;
import java.util.Map;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.check.CRC;
import net.caltano.conf.AdConfig;
import net.caltano.json.JsonProperty;
import net.caltano.json.ObjectFactory;
import net.caltano.stat.StatUtils;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * API广告平台
 */

public class ApiAdSdk extends IAdSdk {

    private static final String TAG = "ApiAdSdk";
    private ObjectFactory mJsonFactory;
    private AdsConfig mAdsConfig;
    private HttpRequest mHttpRequest;
    private String mType;
    private String mUrl;
    private Map<String, String> mParams;

    public ApiAdSdk(String mType) {
        this.mType = mType;
        // The endpoint is fixed here at construction from AdConfig.adxUrlFormat and the type.
        this.mUrl = String.format(AdConfig.adxUrlFormat, mType);
    }

    @Override
    public void init(Context context, String spotId, String appId, String userId) {
        mHttpRequest = new HttpRequest(context.getApplicationContext());
        mAdsConfig = AdsConfig.getInstance(context);
        mJsonFactory = new ObjectFactory();
        mParams = mAdsConfig.getDeviceParams();
        mParams.put("app_id", appId);
        mParams.put("", userId);
    }

    @Override
    public void loadAd(int limit) {
        // Each call overwrites count in the same map before signing, so repeated loads keep the
        // earlier parameters with the new count.
        mParams.put("count", Integer.toString(limit));
        CRC.sign(mHttpRequest.getContext(), mParams);
        mAdCallback.setAgent(StatUtils.fetchUserAgent(mHttpRequest.getContext()));
        mAdCallback.setReuseHttpClient(true);
        mAdCallback.setGZip(true);
        mAdCallback.redirect(false);
        mHttpRequest.request(mUrl, mParams, JSONObject.class, mAdCallback);
        Log.d(TAG, mParams.toString());
        Log.d(TAG, mUrl);
    }

    @JsonProperty("ads")
    public void addAdInfo(ApiAdInfo adInfo) {
        // Ads are dropped when no listener is set; each ad that passes is given this SDK's type as
        // its brand before delivery.
        if (mNativeAdListener != null && adInfo != null) {
            adInfo.setBrand(mType);
            Log.d(TAG, "addAdInfo" + mType);
            mNativeAdListener.onAdLoaded(adInfo);
        }
    }

    /**
     * A field initializer, so it exists before the constructor body runs, but its body relies on
     * mJsonFactory and mAdsConfig, which only init sets.
     */
    private HttpCallback<JSONObject> mAdCallback = new HttpCallback<JSONObject>() {

        @Override
        public void callback(String url, JSONObject json,
                             c status) {
            super.callback(url, json, status);
            if (json != null) {
                Log.d(TAG, json.toString());
                mJsonFactory.fillFromJson(json, ApiAdSdk.this);
            }
            // Cookies are saved even when the body is null.
            List<Cookie> pCookies = status.m();
            mAdsConfig.saveCookies(pCookies, url);
            Log.d(TAG, url);
        }
    };
}
