/*
 * Holds one points task's settings, filled through the @JsonProperty setters, and reacts to clicks
 * reported through IAdPoints. onClick records a click under spotId; only the first click on an
 * instance reaches the ClickListener. A static set shared by all instances collects clicked ids
 * and is emptied once it reaches maxClicks.
 */
package net.caltano.ads.conf;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import com.dorvalio.sdk.IAdPoints;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.caltano.json.JsonProperty;

public class PointsTask implements IAdPoints {

    /**
     * Shared by every instance; cleared in recordClick once it holds maxClicks ids.
     */
    private static Set<String> clickedAds = new HashSet<>();
    private String adId;
    private String type;
    private float points;
    private int interval = 60 * 1000;
    private int delay = 1000;
    private String spotId;
    private boolean showing = false;
    private ClickListener clickListener;
    /**
     * Makes sure the ClickListener is called at most once per instance.
     */
    private boolean clicked = false;
    private Set<String> brands = new HashSet<>();
    private int maxClicks = 3;

    /**
     * The no-argument constructor is kept from shrinking so the object can be created reflectively
     * and then filled by the JSON setters.
     */
    @Keep
    public PointsTask() {
    }

    @Override
    public void setIsShowing(boolean isShowing) {
        showing = isShowing;
    }

    public void recordClick(Context context, String id) {
        if (clickListener != null && !clicked) {
            clicked = true;
            clickListener.onPointsClick(context, this);
        }
        // Clears before adding: with maxClicks 3, a fourth distinct id empties the set and leaves
        // it holding only that id; a repeated id does not grow the set.
        if (clickedAds.size() >= maxClicks) {
            clickedAds.clear();
            Log.d("PointsTask", "mCpcClickedAds.clear()");
        }
        clickedAds.add(id);
    }

    @Override
    public int getDelay() {
        return delay;
    }

    @Override
    public void onClick(Context context) {
        recordClick(context, spotId);
    }

    @JsonProperty("delay")
    public void setDelay(int delay) {
        this.delay = delay;
    }

    @JsonProperty("interval")
    public void setInterval(int interval) {
        this.interval = interval;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.adId = id;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("brand")
    public void setBrand(String brand) {
        // Splits a comma list, so "a,b" adds "a" and "b"; repeated calls add to the set, and
        // duplicates are ignored.
        String[] brands = brand.split(",");
        Collections.addAll(this.brands, brands);
    }

    public interface ClickListener {
        void onPointsClick(Context context, PointsTask task);
    }
}
