package net.caltano.dragon.games;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.stat.StatCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GamesTest extends AppHarness {

    @Test
    public void gamesCenterShowsTipsAndItsPageDrivesTheBridge() throws Exception {
        signInPastGuide();
        // The permissions and IMEI are set before StatCompat.init and launch, so both see them
        // from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei("860000000000001");
        StatCompat.init(app);
        MainActivity activity = launch();
        DeepLinkRegistry.openUri(activity, Uri.parse("gydragon://action?target=games"), "test");
        run(20);
        assertTrue(top(activity) instanceof GamesFragment);
        TextView title = top(activity).getView().findViewById(R.id.title);
        TextView tips = top(activity).getView().findViewById(R.id.tips);
        WebView page = top(activity).getView().findViewById(R.id.webview);
        assertEquals("游戏中心", title.getText().toString());
        waitFor(() -> "试玩小游戏，赚取现金奖励".equals(tips.getText().toString()));
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(page).getJavascriptInterface("dysdk");

        String pkg = "com.fun.game";
        // Expect 0 before the package has an activity and 1 after it has one with a MAIN/LAUNCHER
        // filter.
        assertEquals(0, bridge.checkAppInstalled(pkg));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter makes main the package's launch activity, which startApp is
        // expected to open.
        packages.addIntentFilterForActivity(main, launcher);
        assertEquals(1, bridge.checkAppInstalled(pkg));
        // Drops earlier starts, so the next started activity is the one from startApp.
        shadowOf(app).clearNextStartedActivities();
        bridge.startApp(pkg);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        bridge.openBrowser("http://www.gydragon.example/dragon/games/");
        assertEquals("http://www.gydragon.example/dragon/games/", shadowOf(app).getNextStartedActivity().getDataString());
        // Starting the game is reported as a games_start event that carries the package name.
        waitFor(() -> received("/event/?cat=games_start&action=" + pkg));

        // The apk comes from the harness's own server, so the download needs no outside network.
        bridge.downloadAndInstall("http://" + server.getAddress() + "/dragon/fun.apk", pkg);
        // the page hears the progress, then the installer opens the apk
        waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:onProgress("));
        waitFor(() -> {
            // Peeked rather than taken, so repeated polling does not consume the intent.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
    }
}
