package net.caltano.conf.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalio.sdk.IAdInfo;
import com.dorvalio.sdk.IAdListener;
import com.dorvalio.sdk.IRewardAdInfo;
import com.dorvalio.sdk.api.ApiAdInfo;
import com.dorvalio.sdk.api.ApiCpaAdDownload;
import com.dorvalio.sdk.kuaishou.NativeSdk;
import com.dorvalio.sdk.server.InstallReceiver;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.softmgr.plugin.PluginLoader;
import com.sun.net.httpserver.HttpServer;

import net.caltano.ads.conf.AdSpot;
import net.caltano.ads.conf.AdsConfig;
import net.caltano.ads.conf.JigsawAdSpot;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.SplashActivity;
import net.caltano.stat.StatCompat;
import net.caltano.util.AppListHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    /**
     * Runs before every test, because each test gets a new application.
     */
    @Before
    public void initStats() {
        StatCompat.init(app);
    }

    @Test
    public void splashShowsTheSdkAdThenCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // The SDK's view is added later, so the test waits for a child instead of asserting at
        // once.
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith("快手开屏广告 "));
        waitFor(() -> received("/event/?cat=ad_show&action=@kuaishou.splash"));
        // The show must reach the server before the splash closes itself.
        waitFor(splash::isFinishing);
    }

    @Test
    public void feedAdFillsItsCardAndReportsShowAndClick() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        // run(20) lets the reward page be committed before top() reads it.
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=reward&type=score&score=100&title=t"), "test");
        run(20);
        ViewGroup card = top(activity).getView().findViewById(R.id.ad_container);
        // The card is filled only once its ad has loaded; ad_source is the last part the
        // assertions need.
        waitFor(() -> card.findViewById(R.id.ad_source) != null);
        assertTrue(text(card, R.id.title).startsWith("推广内容"));
        assertEquals("点击了解详情（api）", text(card, R.id.desc_text));
        assertEquals("示例联盟广告", text(card, R.id.ad_source));
        waitFor(() -> ((ImageView) card.findViewById(R.id.ad_image)).getDrawable() != null);
        waitFor(() -> received("/report/show/"));
        // The click comes after the show report, so the click report can't be mistaken for it.
        card.performClick();
        waitFor(() -> received("/report/click/"));
    }

    @Test
    public void installedAdAppsAreTrackedOpenedAndReported() throws Exception {
        signIn();
        MainActivity activity = launch();
        String pkg = "com.fun.game";
        // Drops the activities started so far, so the next one read is the one this link starts.
        shadowOf(app).clearNextStartedActivities();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=install&pkg=" + pkg), "test");
        // A package not yet tracked is sent to its market page.
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());

        // an ad opens its app through the application: the package is tracked
        Intent adApp = new Intent(Intent.ACTION_VIEW, Uri.parse("funny://home")).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(adApp);
        // Drops the ad app's own start, so the check below sees only what the second link opens.
        shadowOf(app).clearNextStartedActivities();
        waitFor(() -> received("/event/?cat=pkg_inst&action=" + pkg));
        // Once tracked, the same link reopens the app with the package and data it was first
        // opened with.
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=install&pkg=" + pkg), "test");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(pkg, opened.getPackage());
        assertEquals("funny://home", opened.getDataString());

        // the system hands the install broadcast to a new receiver of the manifest's
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        waitFor(() -> received("/event/?cat=pkg_add_ads&action=" + pkg));
        waitFor(() -> received("/app/inst/finish/"));
        assertTrue(AdsConfig.getInstance(app).getInstallAdPkgs().isEmpty());
    }

    /** A reward ad as an ad SDK hands it to its spot. */
    private static IRewardAdInfo rewardAd(String brand, boolean expired) {
        return new IRewardAdInfo() {
            @Override public String getSdkBrand() { return brand; }
            @Override public String getUrl() { return null; }
            @Override public boolean timeout() { return expired; }
        };
    }

    @Test
    public void adSpotsDropExpiredAndChangedAdsAndTellTheirListenersAfterAReset() throws Exception {
        // The plugins are loaded before any spot is made. The harness clears PluginLoader's
        // instance, so each test loads them anew.
        PluginLoader.load(app);
        AdSpot spot = AdSpot.getInstance(app, "reward", "video");
        // The ads are given the first brand listed for the spot, so the spot takes them as its
        // own.
        String brand = AdsConfig.getInstance(app).getAdList("reward", "video")[0];
        // an expired ad is none, nor is one its SDK reports changed
        spot.onAdLoaded(rewardAd(brand, true));
        assertNull(spot.pollAd(false));
        IRewardAdInfo changed = rewardAd(brand, false);
        spot.onAdLoaded(changed);
        spot.onAdStatusChanged(changed);
        assertNull(spot.pollAd(false));

        // after a reset the spot made anew hears its SDK's loads
        AdSpot.getInstance(app, "feed", "score");
        AdSpot.clearInstances();
        AdSpot feed = AdSpot.getInstance(app, "feed", "score");
        boolean[] loaded = {false};
        feed.addListener((group, name, valid) -> loaded[0] = valid);
        // pollAd(true) is what leads to the load the listener waits for.
        feed.pollAd(true);
        waitFor(() -> loaded[0]);
    }

    @Test
    public void jigsawShowsTheAdItsSpotAlreadyHolds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(activity);
        // The listener is registered before the spot gets any ad.
        new JigsawAdSpot(activity, box).registerListener();
        String brand = AdsConfig.getInstance(app).getAdList("reward", "jigsaw")[0];
        IRewardAdInfo ad = rewardAd(brand, false);
        AdSpot.getInstance(app, "reward", "jigsaw").onAdLoaded(ad);
        // A second load arrives while the first ad is held. The click must show the first one.
        AdSpot.getInstance(app, "reward", "jigsaw").onAdLoaded(rewardAd(brand, false));
        box.getChildAt(0).performClick();
        assertTrue(ad.hasShow());
    }

    @Test
    public void kuaishouVideoAdHasNoImageAndTellsItsClicks() {
        // A video ad has an empty image list, so its image URL must come out null.
        KsNativeAd video = new KsNativeAd() {
            @Override public List<KsImage> getImageList() { return new ArrayList<>(); }
            @Override public String getAdDescription() { return "视频广告"; }
            @Override public void registerViewForInteraction(ViewGroup container, List<View> views, AdInteractionListener listener) {
                // This stub wires the click to the container. The ad handed to the listener is the
                // one the SDK reported.
                container.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        };
        List<IAdInfo> ads = new ArrayList<>();
        NativeSdk sdk = new NativeSdk();
        sdk.setNativeAdListener(new IAdListener() {
            @Override public void onAdLoaded(IAdInfo info) { ads.add(info); }
            @Override public void onAdError(String reason) { }
            @Override public void onAdStatusChanged(IAdInfo info) { }
        });
        sdk.onNativeAdLoad(Collections.singletonList(video));
        IAdInfo ad = ads.get(0);
        assertNull(ad.getImgUrl());
        List<IAdInfo> clicked = new ArrayList<>();
        ad.setOnAdClickListener(clicked::add);
        FrameLayout card = new FrameLayout(app);
        ad.show(card);
        card.performClick();
        // Exactly one click, carrying the same ad the SDK delivered.
        assertEquals(ads, clicked);
    }

    @Test
    public void adAppDownloadTellsAMissingFileAndFindsItsApkAgain() throws Exception {
        // the app's own resource apk stands for the ad's app
        byte[] apk = Files.readAllBytes(Paths.get("target/resources.ap_"));
        // Port 0 takes a free port on loopback. The base URL reads the port back.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/app.apk");
            // A length of -1 sends no body. Every path but /app.apk answers 404.
            ex.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            if (found) ex.getResponseBody().write(apk);
            ex.close();
        });
        files.start();
        String base = "http://127.0.0.1:" + files.getAddress().getPort();
        try {
            // a missing file is no download: the link opens in the browser
            ApiAdInfo gone = new ApiAdInfo();
            gone.setTargetUrl(base + "/gone.apk");
            ApiCpaAdDownload.install(app, gone);
            // Uses peek, not get, so the intent stays queued across polls.
            waitFor(() -> {
                Intent next = shadowOf(app).peekNextStartedActivity();
                return next != null && (base + "/gone.apk").equals(next.getDataString());
            });

            // a link with an intent part finds the apk it downloaded
            ApiAdInfo ad = new ApiAdInfo();
            // The download is found by the URL without its #Intent part, as getApkFile is asked
            // below.
            ad.setTargetUrl(base + "/app.apk#Intent;scheme=fun;end");
            ApiCpaAdDownload.install(app, ad);
            String file = AppListHelper.getApkFile(app, base + "/app.apk").getName();
            waitFor(() -> received("/event/?cat=download&action=finish&value=" + file));
            assertTrue(ApiCpaAdDownload.installIfDownloaded(app, ad));
        } finally {
            // Stopped in finally, so a failed wait doesn't leave the server bound.
            files.stop(0);
        }
    }
}
