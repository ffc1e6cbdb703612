/*
 * In-app browser fragment. newInstance stores the URL, and onViewCreated builds the WebView with
 * JavaScript enabled, a page client, a chrome client, a download handler and the helper
 * configuration, then loads the stored URL. Progress callbacks from the chrome client send stats
 * past 30 percent and set the title past 90. Back presses first walk back through web history
 * before BaseFragment decides, the title control finishes the activity, and onDestroy detaches and
 * destroys the WebView.
 */
package net.caltano.dragon.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.TextView;

import net.caltano.dragon.R;
import net.caltano.fragment.BaseFragment;
import net.caltano.stat.StatCompat;
import net.caltano.view.web.DownloadHandler;
import net.caltano.view.web.FullscreenChromeClient;
import net.caltano.view.web.PageWebViewClient;
import net.caltano.view.web.WebViewHelper;

public class WebFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, FullscreenChromeClient.ProgressListener {

    protected WebView webView;
    protected PageWebViewClient webClient;
    /**
     * Set to true on the first touch of the WebView and never cleared in this class.
     */
    protected boolean touched = false;
    private String url;
    private TextView titleView;

    public static WebFragment newInstance(String url) {
        WebFragment webFragment = new WebFragment();
        // At this point webView is still null, so loadUrl only stores the URL; onViewCreated
        // performs the actual load.
        webFragment.loadUrl(url);
        return webFragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_web;
    }

    @Override
    public void onProgressChanged(int newProgress) {
        if (newProgress > 30) {
            // Runs on every progress update above 30, not once per page.
            webClient.sendStat(webView);
        }

        if (newProgress > 90) {
            // Relies on titleView, which is assigned in onViewCreated.
            setTitle(webView.getTitle());
        }
    }

    public void loadUrl(String url) {
        this.url = url;
        // Loads at once only when the view exists, then calls markClearHistory on the page client.
        // Failures are reported rather than thrown.
        if (webView != null && url != null) {
            try {
                webView.loadUrl(url);
                webClient.markClearHistory();
            } catch (Exception e) {
                StatCompat.reportError(e);
            }
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Any of the three ids finishes the whole hosting activity, not just this fragment.
        if (v.getId() == R.id.back || v.getId() == R.id.close || v.getId() == R.id.title) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order is hide, stop loading, detach from the parent, drop child views, then
        // destroy. Any exception, such as a null webView when no view was ever created, is logged
        // so onDestroy still completes.
        try {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();

        } catch (Exception e) {
            Log.e("GyWebFragment", e.getMessage(), e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touched) {
            touched = true;
        }
        // Returning false leaves the event to the WebView's own handling, such as scrolling and
        // link taps.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title);

        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webClient = new PageWebViewClient(getContext());
        webView.setWebViewClient(webClient);
        // The chrome client receives the root view and this fragment as its progress listener,
        // which is how onProgressChanged gets called.
        webView.setWebChromeClient(new FullscreenChromeClient(getActivity(), (ViewGroup) view, this));
        webView.setDownloadListener(new DownloadHandler(getActivity()));
        WebViewHelper.configure(webView);

        webView.setOnTouchListener(this);
        view.findViewById(R.id.title).setOnClickListener(this);
        // A URL stored through newInstance before the view existed is loaded here.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean consumeBack() {
        boolean consumed;
        // Back is consumed whenever the WebView has history; goBackSteps on the page client
        // decides how far to go.
        if (webView.canGoBack()) {
            webClient.goBackSteps(webView);
            consumed = true;
        } else {
            consumed = super.consumeBack();
        }
        return consumed;
    }

}
