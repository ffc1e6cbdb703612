package net.caltano.dragon.web;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import net.caltano.conf.ApiUrls;
import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.dragon.AppHarness;
import net.caltano.dragon.MainActivity;
import net.caltano.dragon.R;
import net.caltano.stat.StatCompat;
import net.caltano.view.web.UrlWebFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends AppHarness {

    @Test
    public void agreementPrivacyContactAndLinksOpenAPageWithItsTitle() throws Exception {
        signInPastGuide();
        MainActivity activity = launch();
        // Stat reporting is started so the page event at the end reaches the stat server.
        StatCompat.init(app);
        String link = "http://www.gydragon.example/dragon/help/qa/";
        String[][] pages = {{"gydragon://action?target=user_agreement", ApiUrls.agreementUrl},
                {"gydragon://action?target=privacy", ApiUrls.privacyUrl},
                {"gydragon://action?target=contact", ApiUrls.contactUrl}, {link, link}};
        for (String[] page : pages) {
            DeepLinkRegistry.openUri(activity, Uri.parse(page[0]), "test");
            run(20);
            // The link is the assertion message, so a failure names the page.
            assertTrue(page[0], top(activity) instanceof UrlWebFragment);
            WebView webView = top(activity).getView().findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            assertEquals(page[1], shadow.getLastLoadedUrl());
            // the page loads: its title goes to the title bar and the page is counted once
            shadow.getWebChromeClient().onProgressChanged(webView, 100);
            TextView title = top(activity).getView().findViewById(R.id.title);
            assertEquals(webView.getTitle(), title.getText().toString());
            // The event's action is the loaded URL.
            waitFor(() -> received("/event/?cat=web&action=" + page[1]));
        }
    }
}
