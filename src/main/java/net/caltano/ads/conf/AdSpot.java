/*
 * Keeps one cached spot per "group.spotName", each of which reads its ordered list of source
 * brands from AdsConfig and registers one SDK loader per brand. Loaders and their queues of ready
 * ads sit in static maps keyed by "brand#sid.aid", so spots whose brands resolve to the same ids
 * share one loader and one queue. Each loader's listener is the spot that created it, so that
 * spot's IAdListener callbacks fill the queue and notify its AdSpotListeners. pollAd hands ads out
 * round-robin across the sources and asks for more when a queue drains. Registration waits until
 * the PluginLoader reports ready, so pollAd retries initSdks on every call.
 */
package net.caltano.ads.conf;

import android.content.Context;
import android.util.Log;

import com.softmgr.plugin.PluginLoader;
import com.dorvalio.sdk.IAdInfo;
import com.dorvalio.sdk.IAdListener;
import com.dorvalio.sdk.IAdSdk;
import com.dorvalio.sdk.api.ApiAdInfo;
import com.dorvalio.sdk.api.ApiAdSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.caltano.conf.AdConfig;
import net.caltano.util.SystemUiUtils;
import net.caltano.util.ViewUtils;

public class AdSpot implements IAdListener {
    /**
     * One spot per "group.spotName" key, filled lazily by getInstance.
     */
    private static HashMap<String, AdSpot> instances = new HashMap<>();
    /**
     * Loaders keyed by the "brand#sid.aid" key built in registerSdk, shared by every spot in the
     * process.
     */
    private static HashMap<String, IAdSdk> sdks = new HashMap<>();
    /**
     * Ready ads per loader key, using the same keys as sdks; onAdLoaded appends to a queue, and
     * pollAd and onAdStatusChanged take ads out of it.
     */
    private static HashMap<String, LinkedList<IAdInfo>> adQueues = new HashMap<>();
    private final String group;
    private final String spotName;
    private final int sourceCount;
    private List<AdSpotListener> listeners = new ArrayList<>();
    /**
     * Brands from AdsConfig in the order pollAd rotates through them.
     */
    private final String[] sourceNames;
    private PluginLoader sdkFactory;
    /**
     * Maps each of this spot's brands to its loader key, so a brand seen in a callback finds the
     * shared loader and queue.
     */
    private HashMap<String, String> sdkKeys = new HashMap<>();
    /**
     * Becomes true only after every source is registered, and stays false while the plugin loader
     * is not ready.
     */
    private boolean initialized = false;
    /**
     * Position in sourceNames where the next pollAd starts, wrapped back to 0 at sourceCount.
     */
    private int index = 0;
    private Context appContext;

    private AdSpot(Context context, String group, String spotName) {
        // The application context is kept because the instance lives on in the static cache beyond
        // any single caller.
        this.appContext = context.getApplicationContext();
        this.group = group;
        this.spotName = spotName;
        sourceNames = AdsConfig.getInstance(context).getAdList(group, spotName);
        sdkFactory = PluginLoader.getInstance(context);
        sourceCount = sourceNames.length;
        // Does nothing yet if the plugin loader is not ready; pollAd calls it again later.
        initSdks();
    }

    private IAdSdk createSdk(String brand, String sid, String aid) {
        String className = null;
        switch (brand) {
            case "gdt":
                className = "";
                break;
            case "gdt_reward":
                className = "";
                break;
            case "gdt_ex":
                className = "";
                break;
            case "baidu":
                className = "";
                break;
            case "baidu_reward":
                className = "";
                break;
            case "toutiao_ex":
                className = "";
                break;
            case "toutiao":
                className = "";
                break;
            case "toutiao_reward":
                className = "";
                break;
            case "kuaishou":
                className = "";
                break;
            case "kuaishou_reward":
                className = "";
                break;
        }
        // A brand matched by the switch is built via createSdkInstance with that class name; any
        // other brand leaves className null and gets a generic ApiAdSdk initialised with "default"
        // and reporting to this spot.
        IAdSdk loader = null;
        if (className != null) {
            loader = createSdkInstance(brand, className, sid, aid);
        } else {
            loader = new ApiAdSdk(brand);
            loader.init(appContext, "default", sid, aid);
            loader.setNativeAdListener(this);
        }
        Log.d("AdSpot", "" + loader);
        return loader;
    }

    private IAdSdk createSdkInstance(String brand, String className, String sid, String aid) {
        IAdSdk loader = null;
        AdsConfig conf = AdsConfig.getInstance(appContext);
        try {
            // Class names containing this marker are loaded directly through Class.forName; all
            // others are created by the PluginLoader.
            if (className.contains("kuaishou")) {
                loader = (IAdSdk) Class.forName(className).newInstance();
            } else {
                loader = (IAdSdk) sdkFactory.newInstance(className);
            }
            loader.setAppInfo(appContext.getPackageName(), AdConfig.title);
            loader.setHeight(250);
            // Width is the second element of getScreenSize minus 30dp in pixels; for example 1080
            // minus 90px at 3x density gives 990.
            loader.setWidth(SystemUiUtils.getScreenSize(appContext)[1] - ViewUtils.dipToPx(appContext, 30));
            String adAlert = conf.getAdAlert(brand);
            loader.init(appContext, adAlert, sid, aid);
            loader.setNativeAdListener(this);
        } catch (Exception e) {
            // Errors are only logged: the result is null if no instance was created, or a partly
            // set-up instance if a later step threw; registerSdk stores it either way.
            Log.e("AdSpot", e.getMessage(), e);
        }
        return loader;
    }

    public static AdSpot getInstance(Context context, String group, String spotName) {
        // Example key: group "main" and spot "feed" give "main.feed".
        String key = group + "." + spotName;
        AdSpot adSpot = instances.get(key);
        Log.d("AdSpot", "instance=" + adSpot);
        if (adSpot == null) {
            try {
                adSpot = new AdSpot(context, group, spotName);
                instances.put(key, adSpot);
            } catch (Exception e) {
                // A failing constructor is logged, null is returned and nothing is cached, so the
                // next call tries again.
                Log.d("AdSpot", e.getMessage(), e);
            }
        }
        return adSpot;
    }

    public static void clearInstances() {
        // Drops the cached spots and loaders so later getInstance calls build and register fresh
        // ones.
        instances = new HashMap<>();
        sdks = new HashMap<>();
    }

    private void loadSdk(String source) {
        // Resolves brand to loader key to loader; a brand never registered, or one whose loader
        // failed to build, reaches the else branch.
        IAdSdk loader = sdks.get(sdkKeys.get(source));
        if (loader != null) {
            try {
                loader.loadAd(3);
            } catch (Exception e) {
                Log.e("AdSpot", e.getMessage(), e);
            }
        } else {
            // Reported through onAdError, so listeners are told the spot has no valid ad.
            onAdError("init error: " + source);
        }
    }

    private void registerSdk(String brand, String spotName) {
        AdsConfig conf = AdsConfig.getInstance(appContext);
        String sid = conf.getSid(brand, spotName);
        String aid = conf.getAid(brand, spotName);
        // Example: brand "b", sid "1" and aid "2" give "b#1.2", so two spots with equal ids share
        // a loader.
        String key = brand + "#" + sid + "." + aid;
        Log.d("AdSpot", key);
        // Updated for every spot, but the loader and an empty queue are created only by the first
        // spot that uses the key.
        sdkKeys.put(brand, key);
        if (!sdks.containsKey(key)) {
            adQueues.put(key, new LinkedList<IAdInfo>());
            IAdSdk sdk = createSdk(brand, sid, aid);
            sdks.put(key, sdk);
        }
    }

    private void initSdks() {
        // Registration needs the plugin loader, so until isReady is true each call leaves
        // initialized false to be retried.
        if (!initialized && sdkFactory.isReady()) {
            for (int i = 0; i < sourceCount; i++) {
                String source = sourceNames[i];
                registerSdk(source, spotName);
            }
            initialized = true;
        }
    }

    public void addListener(AdSpotListener listener) {
        // Duplicates by equals are ignored, so a listener is notified once per change.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void notifyListeners(boolean isValid) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onAdsChanged(group, spotName, isValid);
        }
    }

    public IAdInfo pollAd(boolean load) {
        // Registers the sources here if the plugin loader was not ready when the spot was built.
        initSdks();
        IAdInfo adInfo = null;
        // Round-robin over the configured sources, starting where the last poll stopped
        for (int i = 0; i < sourceCount; i++) {
            // index, not i, picks the source; i only limits the attempts to sourceCount.
            String brand = sourceNames[index];
            Queue<IAdInfo> adQueue = adQueues.get(sdkKeys.get(brand));
            Log.d("AdSpot", "" + sdkKeys);
            Log.d("AdSpot", "" + adQueues);
            Log.d("AdSpot", brand + "-" + sdkKeys.get(brand));
            Log.d("AdSpot", sdkKeys.get(brand) + "-" + adQueue);
            if (adQueue != null) {
                // Advances before polling so the next call starts at the following source; with
                // three sources, index 2 wraps to 0.
                index++;
                if (index >= sourceCount) {
                    index = 0;
                }
                Log.d("AdSpot", "poll:" + brand + "->" + adQueue);
                adInfo = adQueue.poll();
                Log.d("AdSpot", "poll:" + adQueue);
                // A refill is asked for only when this poll emptied the queue and the caller
                // passed load = true.
                if (adQueue.isEmpty() && load)
                    loadSdk(brand);
                // A null or timed-out ad is dropped and the next source is tried; after
                // sourceCount tries without a usable ad, null is returned.
                if (adInfo != null && !adInfo.timeout()) {
                    break;
                }
                adInfo = null;
            } else {
                Log.d("AdSpot", "poll: null " + brand);
            }
        }
        return adInfo;
    }

    public void removeListener(AdSpotListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAdError(String reason) {
        // Logged with the spot name, then every listener gets isValid = false.
        Log.e("AdSpot", spotName + "->" + reason);
        notifyListeners(false);
    }

    @Override
    public void onAdLoaded(IAdInfo info) {
        if (info != null) {
            // The brand must match a key in sdkKeys, so ApiAdInfo reports its own brand and other
            // ads report their SDK brand.
            String brand = ((info instanceof ApiAdInfo) ? ((ApiAdInfo) info).getBrand() : info.getSdkBrand());
            Log.d("AdSpot", "onAdLoaded->" + info.getSdkBrand());
            LinkedList<IAdInfo> adQueue = adQueues.get(sdkKeys.get(brand));
            // A missing queue is created here so the ad is not lost.
            if (adQueue == null) {
                adQueue = new LinkedList<>();
                adQueues.put(sdkKeys.get(brand), adQueue);
            }
            adQueue.add(info);
            try {
                // Shuffles each time the size reaches 3, 7, 11 and so on, so the ads taken by poll
                // are not always in arrival order.
                if (adQueue.size() % 4 == 3) {
                    Collections.shuffle(adQueue);
                }
            } catch (Exception e) {
            }
        }
        // A null info still notifies, with isValid = false.
        notifyListeners(info != null);
    }

    @Override
    public void onAdStatusChanged(IAdInfo info) {
        String brand = ((info instanceof ApiAdInfo) ? ((ApiAdInfo) info).getBrand() : info.getSdkBrand());
        // Removes the ad from its queue so pollAd can no longer hand it out.
        Queue<IAdInfo> adQueue = adQueues.get(sdkKeys.get(brand));
        if (adQueue != null)
            adQueue.remove(info);
    }

    /**
     * Callback for spot changes; isValid is true after a loaded ad and false after an error or a
     * null load.
     */
    public interface AdSpotListener {
        void onAdsChanged(String group, String spot, boolean isValid);
    }
}
