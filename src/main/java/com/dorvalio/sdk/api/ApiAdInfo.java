/*
 * An ad parsed from an ad-exchange JSON reply: @JsonProperty setters fill in its content and its
 * tracking URL lists for show, click, open, download, install, activation and playback. onTouch
 * records the latest press and release coordinates, and replaceClickPosition fills them into URL
 * placeholders before any tracking or landing URL is used. click() sends click tracking once, then
 * openAds chooses between a deep link, a click-id exchange, an app download and a web page.
 * Download and install progress comes back through onInstall, onInstalled, onDownloaded and
 * setDownloadStatus, and each sends its own list.
 */
package com.dorvalio.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.a.a_2;
import com.a.b.b;
import com.a.b.c;
import com.dorvalio.sdk.IAdInfo;

import java.util.ArrayList;
import java.util.List;

import net.caltano.dragon.R;
import net.caltano.json.JsonProperty;
import net.caltano.stat.StatCompat;
import net.caltano.stat.StatUtils;
import net.caltano.c.BaseActivity;
import net.caltano.util.AppLauncher;
import net.caltano.util.ViewUtils;

import org.json.JSONObject;

public class ApiAdInfo extends IAdInfo implements View.OnTouchListener {

    private static final String TAG = "ApiAdInfo";
    /**
     * 应用广告跳转地址
     */
    private String mTargetUrl;
    /**
     * ApiAdSdk sets this to its type; it is separate from mSdkBrand, which is what the stats
     * report.
     */
    private String mBrand;
    private String mSdkBrand;
    private String mAppName;
    /**
     * 深度链接地址
     */
    private String mDeepLink;
    /**
     * 正在下载中，有效性检查
     */
    private boolean mIsOnDownloading = false;
    /**
     * 是否是广点通广告
     */
    private boolean mIsGdtClick = false;

    /**
     * 开启cookie
     */
    private boolean mCookieEnabled = true;

    /**
     * Each setter call appends one entry, so duplicates are kept and each entry is requested
     * separately; stored entries keep their placeholders, which are filled at send time.
     */
    private List<String> mOnShowUrls = new ArrayList<>();
    private List<String> mOnClickUrls = new ArrayList<>();
    private List<String> mOnOpenUrls = new ArrayList<>();
    private List<String> mOnDownloadUrls = new ArrayList<>();
    private List<String> mOnDownloadedUrls = new ArrayList<>();
    private List<String> mOnInstallUrls = new ArrayList<>();
    private List<String> mOnInstalledUrls = new ArrayList<>();
    private List<String> mOnActiveUrls = new ArrayList<>();
    private List<String> mOnPlayUrls = new ArrayList<>();
    private List<String> mOnEndPlayUrls = new ArrayList<>();

    /**
     * Fallback size for the relative coordinates until show() measures the view.
     */
    private int mWidth = 1080;
    private int mHeight = 1920;

    /**
     * -999 means no touch yet; if placeholders are filled before any touch, "-999" is what gets
     * inserted.
     */
    private float mLastDownY = -999;
    private float mLastDownX = -999;
    private float mLastUpY = -999;
    private float mLastUpX = -999;
    private float mScreenLastUpX = -999;
    private float mScreenLastUpY = -999;
    private float mScreenLastDownX = -999;
    private float mScreenLastDownY = -999;

    public ApiAdInfo() {
        mAdLogo = R.drawable.ic_logo_ad_def;
    }

    @JsonProperty("url")
    public void setTargetUrl(String url) {
        this.mTargetUrl = url;
    }

    @JsonProperty("deeplink")
    public void setDeepLink(String link) {
        this.mDeepLink = link;
    }

    /**
     * The first non-empty brand wins, so a later value, such as one from JSON, cannot replace one
     * already set.
     */
    @JsonProperty("brand")
    public void setSdkBrand(String brand) {
        // 优先使用自定义的品牌
        if (TextUtils.isEmpty(mSdkBrand))
            this.mSdkBrand = brand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    @JsonProperty("isApp")
    public void setIsApp(boolean isApp) {
        this.mIsApp = isApp;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.mTitle = title;
    }

    @JsonProperty("img")
    public void setImgUrl(String url) {
        this.mImgUrl = url;
    }

    @JsonProperty("icon")
    public void setIconUrl(String url) {
        this.mIconUrl = url;
    }

    @JsonProperty("pkg")
    public void setPkgName(String packageName) {
        this.mPkgName = packageName;
    }

    @JsonProperty("video_url")
    public void setVideoUrl(String url) {
        this.mVideoUrl = url;
    }

    @JsonProperty("source")
    public void setSource(String source) {
        this.mSource = source;
    }

    @JsonProperty("app_name")
    public void setAppName(String appName) {
        mAppName = appName;
    }

    @Override
    public boolean isEmpty() {
        // The base isEmpty() is always false, so an ad counts as empty exactly when its target URL
        // is null or empty.
        return super.isEmpty() || TextUtils.isEmpty(mTargetUrl);
    }

    @Override
    public String getUrl() {
        return mTargetUrl;
    }

    public String getBrand() {
        return mBrand;
    }

    @Override
    public String getSdkBrand() {
        return mSdkBrand;
    }

    @JsonProperty("cookie")
    public void setCookieEnabled(boolean enable) {
        this.mCookieEnabled = enable;
    }

    public void setDownloadStatus(boolean isOnDownloading) {
        this.mIsOnDownloading = isOnDownloading;
    }

    @JsonProperty("gdt_click")
    public void setIsGdtClick(boolean isGdtClick) {
        this.mIsGdtClick = isGdtClick;
    }

    @JsonProperty("show")
    public void addOnShowUrl(String url) {
        mOnShowUrls.add(url);
    }

    @JsonProperty("click")
    public void addOnClickUrl(String url) {
        mOnClickUrls.add(url);
    }

    @JsonProperty("open")
    public void addOnOpenUrl(String url) {
        mOnOpenUrls.add(url);
    }

    @JsonProperty("start_download")
    public void addOnDownload(String url) {
        mOnDownloadUrls.add(url);
    }

    @JsonProperty("end_download")
    public void addOnDownloaded(String url) {
        mOnDownloadedUrls.add(url);
    }

    @JsonProperty("start_install")
    public void addOnInstall(String url) {
        mOnInstallUrls.add(url);
    }

    @JsonProperty("end_install")
    public void addOnInstalled(String url) {
        mOnInstalledUrls.add(url);
    }

    @JsonProperty("active")
    public void addOnActive(String url) {
        mOnActiveUrls.add(url);
    }

    @JsonProperty("start_play")
    public void addOnPlay(String url) {
        mOnPlayUrls.add(url);
    }

    @JsonProperty("end_play")
    public void addOnEndPlay(String url) {
        mOnEndPlayUrls.add(url);
    }

    /**
     * 展示
     */
    @Override
    public void show(View view) {
        // The size is re-measured on every call, even on repeat shows, so the relative click
        // positions use the latest measured view.
        mWidth = ViewUtils.getViewWidth(view);
        mHeight = ViewUtils.getViewHeight(view);
        //是否曝光
        if (!hasShow()) {
            sendStatData(view.getContext(), mOnShowUrls);
        }
        super.show(view);
    }

    @Override
    public void click(View view) {
        Context context = view.getContext();
        // The same ordering applies here: super.click goes through onClick(), which sets mClicked,
        // so click tracking is sent only on the first click, while openAds runs on every click.
        if (!mClicked) {
            sendStatData(context, mOnClickUrls);
        }
        openAds(context);
        super.click(view);

    }

    /**
     * The branch order sets the priority: an openable deep link wins, then the click-id exchange,
     * then the app download, then the web page. Any exception, including one from a null target
     * URL in replaceClickPosition, is reported to StatCompat rather than thrown.
     */
    public void openAds(Context context) {
        try {
            if (!TextUtils.isEmpty(mDeepLink) && AppLauncher.canOpenDeepLink(context, mDeepLink)) {
                deeplink(context);
                Log.d(TAG, "deeplink");
            } else if (mIsGdtClick) {
                gdtDownload(context);
                Log.d(TAG, "gdtDownload");
            } else if (isApp()) {
                download(context);
                Log.d(TAG, "download");
            } else {
                open();
                Log.d(TAG, "open");
            }
        } catch (Exception e) {
            StatCompat.reportError(e);
        }
    }

    /**
     * 增加安装开始统计
     */
    public void onInstall(Context context) {
        sendStatData(context, mOnInstallUrls);
    }

    /**
     * 增加安装结束统计
     */
    public void onInstalled(Context context) {
        // Activation tracking is sent after the launch attempt whether or not the deep link or the
        // launch succeeded.
        sendStatData(context, mOnInstalledUrls);
        if (!deeplink(context)) {
            AppLauncher.launchApp(context, mPkgName);
        }
        sendStatData(context, mOnActiveUrls);
        Log.d(TAG, "mOnActiveUrls" + mPkgName);
    }

    public void onPlay(Context context) {
        sendStatData(context, mOnPlayUrls);
    }

    public void onPlayEnd(Context context) {
        sendStatData(context, mOnEndPlayUrls);
    }

    public void onDownloaded(Context context) {
        sendStatData(context, mOnDownloadedUrls);
    }

    /**
     * 下载广告
     */
    private void download(Context context) {
        // When activation URLs exist and the app launches, only activation is tracked and nothing
        // is downloaded; with no activation URLs, no launch is tried. mTargetUrl is rewritten in
        // place before the download, so its coordinates are fixed at the first download click.
        if (!mOnActiveUrls.isEmpty() && AppLauncher.launchApp(context, mPkgName)) {
            sendStatData(context, mOnActiveUrls);
            Log.d(TAG, "mOnActiveUrls" + mPkgName);
        } else if (!mIsOnDownloading) {
            mIsOnDownloading = true;
            sendStatData(context, mOnDownloadUrls);
            mTargetUrl = replaceClickPosition(mTargetUrl);
            ApiCpaAdDownload.install(context, this);
            BaseActivity.showToast("");
        } else {
            // A download is already running: try to install the finished file, and call
            // BaseActivity.showToast when that returns false.
            if (!ApiCpaAdDownload.installIfDownloaded(context, this)) {
                BaseActivity.showToast("");
            }
        }
    }

    /**
     * 下载广点通广告
     */
    private void gdtDownload(final Context context) {
        // Expects a JSON body with data.dstlink and data.clickid. On success it swaps in the new
        // target URL, fills __CLICK_ID__ in the four download and install lists, and clears
        // mIsGdtClick so that the download() call below and later clicks take the plain download
        // path. A missing key throws JSONException, which is only logged, and a reply without
        // "data" is ignored.
        b callback = new b<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, c status) {
                //是否有结果
                if (json != null && json.has("data")) {
                    try {
                        json = json.getJSONObject("data");
                        mTargetUrl = json.getString("dstlink");
                        String clickId = json.getString("clickid");
                        replaceClickId(mOnDownloadUrls, clickId);
                        replaceClickId(mOnDownloadedUrls, clickId);
                        replaceClickId(mOnInstallUrls, clickId);
                        replaceClickId(mOnInstalledUrls, clickId);
                        mIsGdtClick = false;
                        download(context);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        };
        a_2 loader = new a_2(context);
        // The placeholders are filled only in this request URL; mTargetUrl itself stays as it is
        // until the callback replaces it.
        String url = replaceClickPosition(mTargetUrl);
        b.setAgent(StatUtils.fetchUserAgent(context));
        loader.a(url, JSONObject.class, callback);
    }

    /**
     * The lists are changed in place, so a later call finds no __CLICK_ID__ left to replace.
     */
    private void replaceClickId(List<String> urls, String clickId) {
        for (int i = 0; i < urls.size(); i++) {
            urls.set(i, urls.get(i).replace("__CLICK_ID__", clickId));
        }
    }

    /**
     * 打开深度链接
     */
    private boolean deeplink(Context context) {
        // mDeepLink is overwritten with the filled version, so later opens reuse the first
        // coordinates. It returns true only when the link opened, and only then is open tracking
        // sent.
        if (!TextUtils.isEmpty(mDeepLink)) {
            // 替换坐标参数
            mDeepLink = replaceClickPosition(mDeepLink);
            // 打开深度链接
            if (AppLauncher.openDeepLink(context, mDeepLink)) {
                sendStatData(context, mOnOpenUrls);
                return true;
            }
        }
        return false;
    }

    /**
     * 替换点击坐标
     */
    private String replaceClickPosition(String url) {
        // url must be non-null, because contains would throw NullPointerException. {dev_time}
        // becomes the current epoch milliseconds.
        if (url.contains("{dev_time}")) {
            url = url.replace("{dev_time}", "" + System.currentTimeMillis());
        }
        if (url.contains("__CLICK_")) {
            url = url.replace("__CLICK_DOWN_X__", "" + (int) mLastDownX)
                    .replace("__CLICK_DOWN_Y__", "" + (int) mLastDownY)
                    .replace("__CLICK_UP_X__", "" + (int) mLastUpX)
                    .replace("__CLICK_UP_Y__", "" + (int) mLastUpY);
        }
        if (url.contains("__SCREEN_CLICK_")) {
            url = url.replace("__SCREEN_CLICK_DOWN_X__", "" + (int) mScreenLastDownX)
                    .replace("__SCREEN_CLICK_DOWN_Y__", "" + (int) mScreenLastDownY)
                    .replace("__SCREEN_CLICK_UP_X__", "" + (int) mScreenLastUpX)
                    .replace("__SCREEN_CLICK_UP_Y__", "" + (int) mScreenLastUpY);
        }
        // Relative positions are per mille of the view size: a press at x=540 in a 1080-wide view
        // gives 540/1080*1000 = 500. With no touch yet, -999/1080*1000 gives -925.
        if (url.contains("__RE_CLICK_")) {
            url = url.replace("__RE_CLICK_DOWN_X__", "" + (int) (mLastDownX / mWidth * 1000))
                    .replace("__RE_CLICK_DOWN_Y__", "" + (int) (mLastDownY / mHeight * 1000))
                    .replace("__RE_CLICK_UP_X__", "" + (int) (mLastUpX / mWidth * 1000))
                    .replace("__RE_CLICK_UP_Y__", "" + (int) (mLastUpY / mHeight * 1000));
        }
        // Any leftover braces are stripped while the text inside them is kept; for example,
        // "a{b}c" becomes "abc".
        return url.contains("{") || url.contains("}") ? url.replace("{", "").replace("}", "") : url;
    }

    /**
     * 打开广告网页
     */
    private void open() {
        mTargetUrl = replaceClickPosition(mTargetUrl);
        BaseActivity.openUrl(this, "");
    }

    /**
     * Placeholders are filled per URL at send time, so each request carries the coordinates
     * current at that moment; the stored list entries stay unchanged.
     */
    private void sendStatData(Context context, List<String> urls) {
        if (!urls.isEmpty()) {
            for (int i = 0; i < urls.size(); i++) {
                a_2 loader = new a_2(context);
                String url = replaceClickPosition(urls.get(i));
                b loadListener = new b();
                b.setAgent(StatUtils.fetchUserAgent(context));
                loader.a(url, String.class, loadListener);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only press and release are recorded, and other actions leave the previous values. getX
        // and getY are relative to the view; the raw values are relative to the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastDownX = event.getX();
            mLastDownY = event.getY();
            mScreenLastDownX = event.getRawX();
            mScreenLastDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP){
            mLastUpX = event.getX();
            mLastUpY = event.getY();
            mScreenLastUpX = event.getRawX();
            mScreenLastUpY = event.getRawY();
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
