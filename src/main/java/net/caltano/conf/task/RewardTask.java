/*
 * Holds the data for one reward prompt, filled either through the JsonProperty-annotated setters
 * or from a Bundle. save writes it back to a Bundle under the same keys, so save followed by the
 * Bundle constructor restores every field. The seven TYPE constants are the values
 * RewardDispatcher switches on. Getters return the fields as stored, with no checks.
 */
package net.caltano.conf.task;

import android.os.Bundle;
import android.support.annotation.Keep;

import net.caltano.json.JsonProperty;

@Keep
public class RewardTask {

    /**
     * Values of mType. RewardDispatcher maps time and dragon to one screen and score and fast to
     * another, and gives each remaining type its own screen.
     */
    public static final String TYPE_TIME = "time";

    public static final String TYPE_DRAGON = "dragon";

    public static final String TYPE_LEVEL = "level";

    public static final String TYPE_POINTS = "points";

    public static final String TYPE_OFFLINE = "offline";

    public static final String TYPE_FAST = "fast";

    public static final String TYPE_SCORE = "score";

    private int mId;

    private int mTime;

    private int mTotal;

    private int mTypeId;

    private float mPoints;

    private double mScore;

    private String mTitle;

    private String mType;

    private String mButton;

    private String mDesc;

    private String mDeeplink;

    /**
     * Defaults to true for the no-argument constructor; the Bundle constructor always overwrites
     * it when given a Bundle.
     */
    private boolean mCancelable = true;

    private boolean mPlay;

    private boolean mVideo;

    /**
     * Leaves every field at its default for the setters to fill.
     */
    public RewardTask(){

    }

    public RewardTask(Bundle data){
        // A null Bundle keeps the defaults, including cancelable true. A key missing from a
        // non-null Bundle yields 0, false or null from the Bundle getters, so a missing
        // "cancelable" key makes the task non-cancelable.
        if (data != null){
            setId(data.getInt("id"));
            setTypeId(data.getInt("typeId"));
            setTime(data.getInt("time"));
            setTotal(data.getInt("total"));
            setPoints(data.getFloat("points"));
            setScore(data.getDouble("score"));
            setPlay(data.getBoolean("play"));
            setVideo(data.getBoolean("video"));
            setCancelable(data.getBoolean("cancelable"));
            setType(data.getString("type"));
            setTitle(data.getString("title"));
            setButton(data.getString("button"));
            setDesc(data.getString("desc"));
            setDeeplink(data.getString("deeplink"));
        }
    }

    /**
     * The annotation names the JSON key this setter receives; every setter uses the same key as
     * the Bundle form.
     */
    @JsonProperty("time")
    public void setTime(int time){
        mTime = time;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        mTitle = title;
    }

    @JsonProperty("type")
    public void setType(String type) {
        mType = type;
    }

    @JsonProperty("button")
    public void setButton(String mButton) {
        this.mButton = mButton;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        mDesc = desc;
    }

    @JsonProperty("deeplink")
    public void setDeeplink(String deeplink) {
        mDeeplink = deeplink;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        mPoints = points;
    }

    @JsonProperty("score")
    public void setScore(double score) {
        mScore = score;
    }

    @JsonProperty("total")
    public void setTotal(int total) {
        mTotal = total;
    }

    @JsonProperty("play")
    public void setPlay(boolean play) {
        mPlay = play;
    }

    @JsonProperty("video")
    public void setVideo(boolean video) {
        mVideo = video;
    }

    @JsonProperty("id")
    public void setId(int id) {
        mId = id;
    }

    @JsonProperty("typeId")
    public void setTypeId(int typeId) {
        mTypeId = typeId;
    }

    @JsonProperty("cancelable")
    public void setCancelable(boolean mCancelable) {
        this.mCancelable = mCancelable;
    }

    public int getId() {
        return mId;
    }

    public int getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    public String getButton() {
        return mButton;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getDeeplink() {
        return mDeeplink;
    }

    public float getPoints() {
        return mPoints;
    }

    public double getScore() {
        return mScore;
    }

    public int getTotal() {
        return mTotal;
    }

    public boolean isPlay() {
        return mPlay;
    }

    public boolean isVideo() {
        return mVideo;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    /**
     * Writes every field under the keys the Bundle constructor reads, so a round trip restores all
     * values; data must not be null.
     */
    public void save(Bundle data){
        data.putInt("id", getId());
        data.putInt("typeId", getTypeId());
        data.putInt("total", getTotal());
        data.putInt("time", getTime());
        data.putFloat("points", getPoints());
        data.putDouble("score", getScore());
        data.putBoolean("play", isPlay());
        data.putBoolean("video", isVideo());
        data.putBoolean("cancelable", isCancelable());
        data.putString("type", getType());
        data.putString("title", getTitle());
        data.putString("button", getButton());
        data.putString("desc", getDesc());
        data.putString("deeplink", getDeeplink());
    }
}
