package net.caltano.view.web;

import android.content.Context;
import android.webkit.DownloadListener;

import net.caltano.util.AppLauncher;

/**
 * A download link in a web page opens outside the app (browser).
 */
public class DownloadHandler implements DownloadListener {
    private final Context context;

    public DownloadHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the url is passed on. User agent, mime type and length are not used here.
        AppLauncher.openBrowser(context, url);
    }
}
