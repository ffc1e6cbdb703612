package com.dorvalio.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 开屏广告
 */

public abstract class ISplashSdk {
    private String mBrand;
    protected ISplashListener mSplashListener;

    /**
     * 初始化接口
     *
     * @param activity            Activity对象
     * @param appId               广告平台AppId
     * @param appKey              广告平台AppKey
     * @param spotId              广告ID
     * @param defaultSpotId       默认广告平台ID
     * @param container           广告展示容器
     * @param iconView            显示广告图标的组件
     */
    public abstract void init(Activity activity,
                              String appId, String appKey, String spotId,
                              String defaultSpotId, ViewGroup container, View iconView);

    public void setSplashListener(ISplashListener listener) {
        this.mSplashListener = listener;
    }

    /**
     * 当创建该SDK时，设置品牌关键词
     */
    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    /**
     * 获取品牌关键词
     */
    public String getBrand() {
        return this.mBrand;
    }
}
