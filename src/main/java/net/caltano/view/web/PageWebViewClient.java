package net.caltano.view.web;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.caltano.conf.link.DeepLinkRegistry;
import net.caltano.stat.StatCompat;

/**
 * http(s) pages load in the view, other links (gydragon://, intents) go to DeepLinkRegistry.
 */
public class PageWebViewClient extends WebViewClient {
    private final Context context;
    private String statUrl;
    private boolean clearHistory;

    public PageWebViewClient(Context context) {
        this.context = context;
    }

    /**
     * One stat event per page url.
     */
    public void sendStat(WebView view) {
        String url = view.getUrl();
        // A repeat of the same url, or a null url, sends no event.
        if (url != null && !url.equals(statUrl)) {
            statUrl = url;
            StatCompat.onEvent("web", url);
        }
    }

    /**
     * The next finished page clears the history, so back does not return to the page before it.
     */
    public void markClearHistory() {
        clearHistory = true;
    }

    /**
     * Goes back past the entries of the current url (redirects and reloads).
     */
    public void goBackSteps(WebView view) {
        WebBackForwardList list = view.copyBackForwardList();
        int index = list.getCurrentIndex();
        String url = view.getUrl();
        int steps = 1;
        // "index - steps > 0" stops at entry 0, so the jump never goes before the list start.
        // Example: at index 3 with entries 2 and 1 on the same url, steps reaches 3 and goes back
        // to entry 0.
        while (index - steps > 0 && url != null && url.equals(list.getItemAtIndex(index - steps).getUrl())) {
            steps++;
        }
        view.goBackOrForward(-steps);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // false lets the WebView load the page itself. true means the link was handled here.
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            return false;
        }
        DeepLinkRegistry.openUri(context, uri, "web");
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Cleared only once the marked page has finished, so that page is the entry kept. The flag
        // resets, so later pages build history again.
        if (clearHistory) {
            clearHistory = false;
            view.clearHistory();
        }
    }
}
