/*
 * Holds the settings of a reward prompt as read from JSON: texts, image, spot, points, score,
 * video rules, wait, reward factor and an optional nested task. Each setter is bound to a JSON key
 * by its JsonProperty annotation. Fields keep their defaults when a key is absent: cancelable and
 * animation on, no required playback, zero wait and a reward factor of 1. The object has no
 * getters, so it only stores what the mapper writes.
 */
package net.caltano.conf.alert;

import android.support.annotation.Keep;

import net.caltano.json.JsonProperty;

public class RewardInfo {
    private String type;
    private String button;
    private String title;
    private String img;
    private String spot;
    private boolean cancelable = true;
    private float points;
    private double score;
    private boolean mustShowVideo;
    private boolean needPlayVideo = false;
    private int wait = 0;
    /**
     * Filled from the "reward" key; it defaults to 1 when the key is absent.
     */
    private int doubleReward = 1;
    private boolean showAnim = true;
    private RewardTask task;

    @JsonProperty("button")
    public void setButton(String button) {
        this.button = button;
    }

    @JsonProperty("cancelable")
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @JsonProperty("reward")
    public void setDoubleReward(int doubleReward) {
        this.doubleReward = doubleReward;
    }

    @JsonProperty("img")
    public void setImg(String img) {
        this.img = img;
    }

    @JsonProperty("must_video")
    public void setMustShowVideo(boolean mustShowVideo) {
        this.mustShowVideo = mustShowVideo;
    }

    @JsonProperty("play")
    public void setNeedPlayVideo(boolean needPlayVideo) {
        this.needPlayVideo = needPlayVideo;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("score")
    public void setScore(double score) {
        this.score = score;
    }

    @JsonProperty("anim")
    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    @JsonProperty("spot")
    public void setSpot(String spot) {
        this.spot = spot;
    }

    @JsonProperty("task")
    @Keep
    public void setTask(RewardTask task) {
        this.task = task;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("wait")
    public void setWait(int wait) {
        this.wait = wait;
    }
}
