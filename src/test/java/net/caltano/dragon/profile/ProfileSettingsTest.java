package net.caltano.dragon.profile;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.caltano.conf.ApiUrls;
import net.caltano.conf.user.UserContext;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.dragon.withdraw.WithdrawFragment;
import net.caltano.view.web.UrlWebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile tests run against the harness server; each starts signed in past the guide with a fresh
 * launch.
 */
public class ProfileSettingsTest extends AppHarness {

    /**
     * Returns only once the profile data has arrived, so callers can read the tab without waiting.
     */
    private MainActivity openProfileTab() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        activity.findViewById(R.id.tab_profile).performClick();
        // The tab fills asynchronously; the balance text is the sign that the profile answer has
        // been bound.
        waitFor(() -> "¥ 0.3".equals(text(activity.findViewById(R.id.tab_content), R.id.profile_balance)));
        return activity;
    }

    @Test
    public void profileShowsBalanceAndCodeAndOpensItsPages() throws Exception {
        MainActivity activity = openProfileTab();
        View tab = activity.findViewById(R.id.tab_content);
        // The code is read from the user context rather than written out, so the assertion holds
        // for whatever code the sign-in gave.
        String code = UserContext.getInstance(app).getUserInfo().getCode();
        assertEquals(code, text(tab, R.id.profile_code));
        assertEquals("游客", text(tab, R.id.user_name));

        // The copy row must both place the code on the clipboard and confirm it with a toast.
        tab.findViewById(R.id.profile_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        tab.findViewById(R.id.profile_help).performClick();
        assertWebPage(activity, ApiUrls.helpUrl);
        tab.findViewById(R.id.profile_wallet).performClick();
        waitFor(() -> top(activity) instanceof WithdrawFragment);
        tab.findViewById(R.id.profile_settings).performClick();
        waitFor(() -> top(activity) instanceof SettingsFragment);
    }

    @Test
    public void settingsOpenTheirPagesAndDialogs() throws Exception {
        MainActivity activity = openProfileTab();
        activity.findViewById(R.id.tab_content).findViewById(R.id.profile_settings).performClick();
        waitFor(() -> top(activity) instanceof SettingsFragment);
        View page = top(activity).getView();
        page.findViewById(R.id.settings_privacy).performClick();
        assertWebPage(activity, ApiUrls.privacyUrl);
        // Clicking the web page's title goes back; waiting for the settings fragment keeps the
        // next click from landing on the web page.
        top(activity).getView().findViewById(R.id.title).performClick();
        waitFor(() -> top(activity) instanceof SettingsFragment);
        page.findViewById(R.id.settings_agreement).performClick();
        assertWebPage(activity, ApiUrls.agreementUrl);
        top(activity).getView().findViewById(R.id.title).performClick();
        waitFor(() -> top(activity) instanceof SettingsFragment);

        // the launch's heartbeat told of version 2: the check asks the server and offers it
        SharedPreferences update = app.getSharedPreferences("update", Context.MODE_PRIVATE);
        // The update check needs the version stored by the launch's heartbeat; clicking before it
        // arrives would find nothing newer.
        waitFor(() -> update.getInt("version", 0) == 2);
        page.findViewById(R.id.settings_update).performClick();
        // The offer follows the server request, so both are awaited together.
        waitFor(() -> received("/dragon/latest") && "发现新版本".equals(dialogTitle()));
        ShadowDialog.getLatestDialog().dismiss();
        // With the stored version reset to 0 the check answers at once, which is why the next
        // title is asserted without waiting.
        update.edit().putInt("version", 0).commit();
        page.findViewById(R.id.settings_update).performClick();
        assertEquals("检查更新", dialogTitle());
        assertEquals("当前已是最新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // createNewFile returning true shows the file did not exist before, so its absence
        // afterwards is the clean row's doing.
        File cached = new File(app.getCacheDir(), "cached.tmp");
        assertTrue(cached.createNewFile());
        page.findViewById(R.id.settings_clean).performClick();
        assertFalse(cached.exists());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        // The version row opens its dialog only on the fifth click: four clicks leave the latest
        // dialog unchanged.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 4; i++) page.findViewById(R.id.settings_version).performClick();
        assertTrue(before == ShadowDialog.getLatestDialog());
        page.findViewById(R.id.settings_version).performClick();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertEquals("渠道号", dialogTitle());
    }

    /**
     * Checks the URL the web fragment's WebView last loaded, as recorded by Robolectric's shadow.
     */
    private void assertWebPage(MainActivity activity, String url) throws Exception {
        waitFor(() -> top(activity) instanceof UrlWebFragment);
        WebView web = (WebView) top(activity).getView().findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Null when no dialog has been shown yet, so waitFor can poll it before any dialog exists.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }
}
