package net.caltano.conf.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvalio.sdk.server.InstallReceiver;

import net.caltano.ads.conf.AdsConfig;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.SplashActivity;
import net.caltano.stat.StatCompat;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppHarness {

    @Before
    public void initStats() {
        StatCompat.init(app);
    }

    @Test
    public void splashShowsTheSdkAdThenCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        waitFor(() -> container.getChildCount() > 0);
        assertTrue(((TextView) container.getChildAt(0)).getText().toString().startsWith("快手开屏广告 "));
        waitFor(() -> received("/event/?cat=ad_show&action=@kuaishou.splash"));
        waitFor(splash::isFinishing);
    }

    @Test
    public void feedAdFillsItsCardAndReportsShowAndClick() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=reward&type=score&score=100&title=t"), "test");
        run(20);
        ViewGroup card = top(activity).getView().findViewById(R.id.ad_container);
        waitFor(() -> card.findViewById(R.id.ad_source) != null);
        assertTrue(text(card, R.id.title).startsWith("推广内容"));
        assertEquals("点击了解详情（api）", text(card, R.id.desc_text));
        assertEquals("示例联盟广告", text(card, R.id.ad_source));
        waitFor(() -> ((ImageView) card.findViewById(R.id.ad_image)).getDrawable() != null);
        waitFor(() -> received("/report/show/"));
        card.performClick();
        waitFor(() -> received("/report/click/"));
    }

    @Test
    public void installedAdAppsAreTrackedOpenedAndReported() throws Exception {
        signIn();
        MainActivity activity = launch();
        String pkg = "com.fun.game";
        shadowOf(app).clearNextStartedActivities();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=install&pkg=" + pkg), "test");
        assertEquals("market://details?id=" + pkg, shadowOf(app).getNextStartedActivity().getDataString());

        // an ad opens its app through the application: the package is tracked
        Intent adApp = new Intent(Intent.ACTION_VIEW, Uri.parse("funny://home")).setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(adApp);
        shadowOf(app).clearNextStartedActivities();
        waitFor(() -> received("/event/?cat=pkg_inst&action=" + pkg));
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
}
