package net.caltano.view.web;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports the page progress and shows a page's fullscreen view (video) in the container.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    private final Activity activity;
    private final ViewGroup container;
    private final ProgressListener listener;
    private View customView;
    private CustomViewCallback customViewCallback;

    public FullscreenChromeClient(Activity activity, ViewGroup container, ProgressListener listener) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The listener is called without a null check, so it must be given.
        listener.onProgressChanged(newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time. A second request is declined at once, so the page is not
        // left waiting.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onHideCustomView() {
        // A hide with nothing shown is ignored, so customViewCallback is never null past this
        // point.
        if (customView == null) {
            return;
        }
        container.removeView(customView);
        customView = null;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called last, after the view is removed and fullscreen cleared, to tell the page the
        // custom view is gone.
        customViewCallback.onCustomViewHidden();
    }
}
