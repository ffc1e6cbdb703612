/*
 * Fills a container with a feed ad from a shared AdSpot and takes a later ad if none was there at
 * first. load clears the container, gets the AdSpot on first use, registers as its listener and
 * polls for an ad at once. When the spot reports a change and nothing is shown yet, it polls
 * again. showAd uses the ad's own layout if it has one, or else builds an AdCardView in the
 * container; release unregisters the listener.
 */
package net.caltano.conf.ads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvalio.sdk.IAdInfo;

import net.caltano.ads.conf.AdSpot;

public class FeedAdHolder implements AdSpot.AdSpotListener {
    protected AdSpot loader;
    /**
     * Set by showAd once an ad is placed and reset by load, so change events add at most one ad
     * per load.
     */
    protected boolean hasAd;
    protected ViewGroup container;
    protected String placement;

    public FeedAdHolder(ViewGroup container, String placement) {
        this.container = container;
        this.placement = placement;
    }

    public void release() {
        if (loader != null) {
            loader.removeListener(this);
        }
    }

    /**
     * A null result changes nothing, so the container keeps its current visibility and children.
     */
    protected void showAd(IAdInfo result) {
        if (result != null) {
            hasAd = true;
            Log.d("FeedAdHolder", "" + result.getClass());
            container.setVisibility(View.VISIBLE);
            if (result.getAdLayout() != null) {
                container.addView(result.getAdLayout());
                result.show(container);
            } else {
                new AdCardView(container).bind(result);
            }
        }
    }

    @Override
    public void onAdsChanged(String label, String placement, boolean has) {
        // Uses the loader set up by load; events that arrive after an ad is shown are ignored.
        if (!hasAd) {
            showAd(loader.pollAd(false));
        }
    }

    public void load() {
        // Clearing first stops a second load from stacking a new ad on top of the old one.
        container.removeAllViews();
        hasAd = false;
        if (loader == null) {
            loader = AdSpot.getInstance(container.getContext(), "feed", placement);
            loader.addListener(this);
        }
        if (loader != null) {
            showAd(loader.pollAd(true));
        }
    }

    /**
     * Reports the container's visibility, which showAd sets to VISIBLE when it places an ad.
     */
    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

}
