package net.caltano.view.web;

import android.view.View;

import net.caltano.dragon.web.WebFragment;

/**
 * The web page as a screen of MainActivity.
 */
public class UrlWebFragment extends WebFragment {

    /**
     * The url goes in through loadUrl from WebFragment when the fragment is made.
     */
    public static UrlWebFragment newInstance(String url) {
        UrlWebFragment fragment = new UrlWebFragment();
        fragment.loadUrl(url);
        return fragment;
    }

    /**
     * The title closes this page only: WebFragment finishes its activity, here that is the app.
     */
    @Override
    public void onClick(View v) {
        closeFragment();
    }
}
