package net.caltano.view.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * JavaScript and DOM storage for the pages. The wide viewport with overview mode fits a page
     * to the screen width.
     */
    public static void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an https page load some http content that the strict mode
        // blocks.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
