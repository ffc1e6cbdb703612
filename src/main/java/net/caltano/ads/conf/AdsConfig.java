package net.caltano.ads.conf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorvalio.sdk.IAdPoints;
import com.dorvalio.sdk.IAdSdk;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.caltano.base.MainApplication;
import net.caltano.conf.AdConfig;
import net.caltano.conf.BaseHttpModel;
import net.caltano.stat.LocationUtils;
import net.caltano.stat.StatCompat;
import net.caltano.stat.StatUtils;
import net.caltano.util.AppLauncher;
import net.caltano.util.FileUtils;
import net.caltano.util.SystemUiUtils;
import net.caltano.util.TimeUtils;

/**
 * 广告配置项。
 */
public class AdsConfig extends BaseHttpModel {
    /**
     * One shared instance per process, created on the first call; the Context passed to later
     * calls is ignored.
     */
    private static AdsConfig instance;
    private Map<String, String> installAdPkgs;
    private IAdPoints points;
    private String installedPkg;
    private Date resetTime = new Date();
    private Map<String, String> deviceParams;

    public static AdsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdsConfig(context);
        }
        return instance;
    }

    /**
     * Every default uses putIfAbsent, so values already stored for the "ads" model take precedence
     * over these built-in ids.
     */
    private AdsConfig(Context context) {
        super(context, "ads");
        putIfAbsent("ad_reward_jigsaw", "kuaishou_reward,gdt_reward");
        putIfAbsent("toutiao_reward_jigsaw.aid", AdConfig.toutiaoSlotId);
        putIfAbsent("kuaishou_reward_jigsaw.aid", AdConfig.rewardSlotId);
        putIfAbsent("gdt_reward_jigsaw.aid", AdConfig.rewardSlotIdAlt);

        putIfAbsent("ad_reward", AdConfig.rewardSources);
        putIfAbsent("baidu_reward.sid", AdConfig.toutiaoRewardKey);
        putIfAbsent("baidu_reward.aid", AdConfig.gdtRewardSlotId);
        putIfAbsent("gdt_reward.sid", AdConfig.gdtRewardAppId);
        putIfAbsent("gdt_reward.aid", AdConfig.gdtRewardPosId);
        putIfAbsent("kuaishou_reward.sid", AdConfig.feedSlotId);
        putIfAbsent("kuaishou_reward.aid", AdConfig.feedSlotIdAlt);
        putIfAbsent("toutiao_reward.sid", AdConfig.toutiaoRewardAppId);
        putIfAbsent("toutiao_reward.aid", AdConfig.toutiaoRewardSlotId);

        putIfAbsent("ad_feed", AdConfig.exSources);
        putIfAbsent("baidu.sid", AdConfig.toutiaoExKey);
        putIfAbsent("baidu.aid", AdConfig.gdtExSlotId);
        putIfAbsent("gdt_ex.sid", AdConfig.gdtExAppId);
        putIfAbsent("gdt_ex.aid", AdConfig.gdtExPosId);
        putIfAbsent("toutiao_ex.sid", AdConfig.toutiaoExAppId);
        putIfAbsent("toutiao_ex.aid", AdConfig.toutiaoExSlotId);

        putIfAbsent("toutiao.sid", AdConfig.toutiaoExAppId);
        putIfAbsent("toutiao.aid", AdConfig.toutiaoExSlotId);
        putIfAbsent("kuaishou.sid", AdConfig.fullScreenSlotId);
        putIfAbsent("kuaishou.aid", AdConfig.fullScreenSlotIdAlt);

        putIfAbsent("ad_splash", AdConfig.interstitialSources);
        putIfAbsent("ad_splash_default", "toutiao");
        putIfAbsent("baidu_splash.sid", AdConfig.interstitialKey);
        putIfAbsent("baidu_splash.aid", AdConfig.interstitialSlotIdAlt);
        putIfAbsent("gdt_splash.sid", AdConfig.interstitialGdtAppId);
        putIfAbsent("gdt_splash.aid", AdConfig.interstitialGdtPosId);
        putIfAbsent("toutiao_splash.sid", AdConfig.interstitialAppId);
        putIfAbsent("toutiao_splash.aid", AdConfig.interstitialSlotId);
        putIfAbsent("kuaishou_splash.sid", AdConfig.splashSlotId);
        putIfAbsent("kuaishou_splash.aid", AdConfig.splashSlotIdAlt);

        putIfAbsent("ad_alert", "never");

        // The skip flag is read only once, here, so a later change to "skip_enabled" has no effect
        // until a new instance is built.
        IAdSdk.sSkipEnabled = getBoolean("skip_enabled", false);
        // A stored value of -1 or 0 means no reset has been recorded, and resetTime keeps the
        // construction time.
        long time = getLong("inst_pkg_reset_time", -1L);
        if (time > 0) {
            resetTime.setTime(time);
        }
    }

    public int getRefreshMax() {
        return getInt("refresh_max", 10);
    }

    /**
     * Uses the "ad_alert" key, or "ad_alert_<channel>" when that exists, with no suffix; the
     * built-in default is "never".
     */
    public String getAdAlert(String channel) {
        return resolveAdId("ad_alert", channel, "");
    }

    public void setLastUpdate(int now) {
        putValue("last_update", now);
    }

    /**
     * An intent URI that is already recorded is skipped. The app's own package is never recorded.
     * Each entry is persisted as "pkg#uri", and the "pkg_inst" event fires only the first time a
     * package is seen.
     */
    public void addInstallAdPkg(Context context, Intent intent) {
        String url = intent.toURI();
        if (getInstallAdPkgs().containsValue(url)) {
            return;
        }
        String pkg = AppLauncher.getPackageName(context, intent);
        Log.d("AdsContext", "addInstallAdPkg");
        if (pkg != null && !context.getPackageName().equals(pkg)) {
            addToStringSet("inst_pkg_set", pkg + "#" + url);
            installedPkg = pkg;
            if (!installAdPkgs.containsKey(pkg)) {
                installAdPkgs.put(pkg, url);
                StatCompat.onEvent("pkg_inst", pkg);
            }
            Log.d("AdsContext", "addInstallAdPkg=" + installedPkg);
        }
    }

    public void setAdPoints(IAdPoints points) {
        this.points = points;
    }

    /**
     * For example, sources "reward" and channel "jigsaw" read "ad_reward_jigsaw", then
     * "ad_reward"; the comma-separated value becomes the ordered list of providers.
     */
    public String[] getAdList(String sources, String channel) {
        return resolveAdId("ad_" + sources, channel, "").split(",");
    }

    public int getRefreshAd() {
        return getInt("refresh_ad", 5000);
    }

    public String getSid(String sources, String channel) {
        return resolveAdId(sources, channel, ".sid");
    }

    public int getLaunchCount() {
        return getInt("launch_count", 0);
    }

    public String getAid(String sources, String channel) {
        return resolveAdId(sources, channel, ".aid");
    }

    /**
     * 启动次数加一
     */
    public void incrementLaunchCount() {
        putValue("launch_count", getLaunchCount() + 1);
    }

    /**
     * The key is built as sources + "_" + channel + "." + suffix, and falls back to sources +
     * suffix when the channel key is unset. For example, ("gdt_reward", "x", "sid") tries
     * "gdt_reward_x.sid" and then "gdt_reward.sid". Returns null when neither key exists.
     */
    private String resolveAdId(String sources, String channel, String suffix) {
        if (!TextUtils.isEmpty(channel)) {
            channel = "_" + channel;
        }
        if (!TextUtils.isEmpty(suffix) && !suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        String key = sources + channel + suffix;
        String adId = (String) getValue(key);
        Log.d("AdsContext", "getIdWithDefaultKey: " + key + "=" + adId);
        if (adId == null) {
            key = sources + suffix;
            adId = (String) getValue(key);
        }
        // A value such as "a|b|c" rotates with the launch count: count 4 gives 4 % 3 = 1, which is
        // "b".
        if (adId != null && adId.contains("|")) {
            String[] choices = adId.split("\\|");
            int index = getLaunchCount();
            adId = choices[index % choices.length];
        }
        Log.d("AdsContext", "getIdWithDefaultKey: " + key + "=" + adId);
        return adId;
    }

    public String getInstalledPkg() {
        return installedPkg;
    }

    /**
     * The install list lasts one day. When resetTime is not today, everything is wiped, both in
     * memory and in storage. When the in-memory map is null, it is rebuilt from the persisted
     * "pkg#uri" strings.
     */
    public Map<String, String> getInstallAdPkgs() {
        if (!TimeUtils.isToday(resetTime)) {
            clearInstallAdPkgs();
        } else if (installAdPkgs == null) {
            installAdPkgs = new HashMap<>();
            Set<String> strings = (Set<String>) getValue("inst_pkg_set");
            if (strings != null && !strings.isEmpty()) {
                for (String str : strings) {
                    int hashIndex = str.indexOf('#');
                    Log.d("AdsContext", "intentStr=" + str);
                    // Entries with no '#', or with '#' as the first character, have no package
                    // name and are skipped.
                    if (hashIndex > 0) {
                        String pkg = str.substring(0, hashIndex);
                        String intent = str.substring(hashIndex + 1);
                        installAdPkgs.put(pkg, intent);
                        Log.d("AdsContext", "pkg=" + pkg);
                        Log.d("AdsContext", "intent=" + intent);
                    }
                }
            }
        }
        return installAdPkgs;
    }

    /**
     * If no persisted entry starts with "pkg#", memory and storage disagree, so the whole list is
     * cleared.
     */
    public void removeInstallAdPkg(String pkg) {
        if (getInstallAdPkgs().containsKey(pkg)) {
            installedPkg = null;
            installAdPkgs.remove(pkg);
            Iterator iterator = ((Set) getValue("inst_pkg_set")).iterator();
            String elem = null;
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                // 存储格式为 "包名#intent"
                if (str.startsWith(pkg + "#")) {
                    elem = str;
                    break;
                }
            }
            if (elem != null) {
                removeFromStringSet("inst_pkg_set", elem);
            } else {
                clearInstallAdPkgs();
            }
        }
    }

    /**
     * Also restarts the daily window and deletes the external "ads" file.
     */
    public void clearInstallAdPkgs() {
        Log.d("AdsContext", "removeInstallAdPkg");
        installedPkg = null;
        installAdPkgs = new HashMap<>();
        resetTime = new Date();
        removeValue("inst_pkg_set");
        putValue("inst_pkg_reset_time", resetTime.getTime());
        FileUtils.delete(MainApplication.getExternalFile("ads"));
    }

    public boolean isAdEnabled() {
        return getBoolean("ad_enabled", false);
    }

    /**
     * The static device fields are gathered once and cached. "geo" and "net" are refreshed on
     * every call because they can change.
     */
    public Map<String, String> getDeviceParams() {
        if (deviceParams == null) {
            deviceParams = new HashMap<>();
            deviceParams.put("uid", StatUtils.getUserId());
            deviceParams.put("app_ver", Integer.toString(StatUtils.versionCode));
            deviceParams.put("channel", StatUtils.channel);
            deviceParams.put("android_id", StatUtils.getAndroidId(context));
            deviceParams.put("did", StatUtils.getSimSerial());
            deviceParams.put("imei", StatUtils.getImei());
            deviceParams.put("imsi", StatUtils.imsi);
            deviceParams.put("sim", StatUtils.getSimOperator());
            deviceParams.put("ppi", "" + StatUtils.getScreenDensity(context));
            deviceParams.put("phone", StatUtils.phoneNumber);
            deviceParams.put("language", StatUtils.getLocale());
            String mac = (String) getValue("mac");
            // "_mac" holds the first MAC that was stored, and "mac" holds the value read now. On
            // the first run, both are the same.
            if (TextUtils.isEmpty(mac)) {
                mac = StatUtils.getMacAddress();
                putValue("mac", mac);
                deviceParams.put("mac", mac);
                deviceParams.put("_mac", mac);
            } else {
                deviceParams.put("_mac", mac);
                deviceParams.put("mac", StatUtils.getMacAddress());
            }
            deviceParams.put("screen", StatUtils.getScreenSize(context));
            deviceParams.put("ua", StatUtils.fetchUserAgent(context));
            deviceParams.put("brand", Build.BRAND);
            deviceParams.put("model", Build.MODEL);
            deviceParams.put("board", Build.BOARD);
            deviceParams.put("hw", Build.HARDWARE);
            deviceParams.put("device", Build.DEVICE);
            deviceParams.put("display", Build.DISPLAY);
            deviceParams.put("os_ver", "" + Build.VERSION.SDK_INT);
            deviceParams.put("os", Build.VERSION.RELEASE);
            deviceParams.put("rom", "" + SystemUiUtils.getTotalDataSize());
            deviceParams.put("ram", "" + SystemUiUtils.getTotalMemory(context));
        }
        deviceParams.put("geo", LocationUtils.getLocation(context));
        deviceParams.put("net", StatUtils.getNetworkType(context));
        return deviceParams;
    }

    @Override
    public void onReset() {
        super.onReset();
        // Cached AdSpot instances are built from this configuration, so they are dropped together
        // with it.
        AdSpot.clearInstances();
    }

    public int getPlayCycle() {
        return getInt("play_cycle", 2);
    }
}
