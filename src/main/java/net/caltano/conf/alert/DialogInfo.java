/*
 * Describes a dialog: texts, image, button labels and the links that run on confirm, cancel and
 * dismiss. A JSON mapper fills it through the setters marked with JsonProperty keys, using the
 * no-argument constructor. Code can also build one directly with a title, a positive link and
 * button labels. resolvePosIntent chooses the confirm link at show time from a list of candidates,
 * falling back to the single positive link.
 */
package net.caltano.conf.alert;

import android.content.Context;
import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import net.caltano.json.JsonProperty;
import net.caltano.util.AppLauncher;

public class DialogInfo {
    private String title;
    private String message;
    private String image;
    private String id;
    private String from;
    private double score;
    private int bonusTimes;
    private String negLabel;
    private String posLabel;
    private String negIntent;
    private String posIntent;
    private String validateIntent;
    private String dismissIntent;
    private String tips;
    private boolean supportVideo = false;
    private boolean cancelable = true;
    /**
     * Candidate confirm links in the order they were added; duplicates are kept.
     */
    private List<String> posIntents = new ArrayList<>();

    @Keep
    public DialogInfo() {
    }

    /**
     * Dialog info with a positive action only.
     *
     * @param title   Dialog title.
     * @param intent  Positive action.
     * @param posText Positive button title.
     */
    public DialogInfo(String title, String intent, String posText) {
        // Passes a null negative label, which InfoDialog treats as no negative button.
        this(title, intent, posText, null);
    }

    /**
     * Dialog info with both positive and negative buttons.
     *
     * @param title   Dialog title.
     * @param intent  Positive action.
     * @param posText Positive button title.
     * @param negText Negative button title.
     */
    public DialogInfo(String title, String intent, String posText, String negText) {
        setTitle(title);
        setPosLabel(posText);
        setNegLabel(negText);
        setPosIntent(intent);
    }

    public String getFrom() {
        return from;
    }

    /**
     * Returns the first candidate the context can open, or posIntent when none can or the list is
     * empty. For example, with links "a" then "b", where only "b" can be opened, the result is
     * "b". If neither can be opened, the result is posIntent, which may be null.
     */
    public String resolvePosIntent(Context context) {
        String targetIntent = posIntent;
        if (!posIntents.isEmpty()) {
            for (int i = 0; i < posIntents.size(); i++) {
                String intent = posIntents.get(i);
                if (AppLauncher.canOpen(context, intent)) {
                    targetIntent = intent;
                    break;
                }
            }
        }
        return targetIntent;
    }

    /**
     * Appends rather than replaces, so each value the mapper passes for "links" adds one
     * candidate.
     */
    @JsonProperty("links")
    public void addPosIntents(String intent) {
        posIntents.add(intent);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public String getNegLabel() {
        return negLabel;
    }

    public String getPosLabel() {
        return posLabel;
    }

    public String getNegIntent() {
        return negIntent;
    }

    public String getImage() {
        return image;
    }

    public String getDismissIntent() {
        return dismissIntent;
    }

    @JsonProperty("times")
    public void setBonusTimes(int bonusTimes) {
        this.bonusTimes = bonusTimes;
    }

    @JsonProperty("cancelable")
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @JsonProperty("dismiss")
    public void setDismissIntent(String dismissIntent) {
        this.dismissIntent = dismissIntent;
    }

    @JsonProperty("from")
    public void setFrom(String from) {
        this.from = from;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("img")
    public void setImage(String image) {
        this.image = image;
    }

    @JsonProperty("msg")
    public void setMessage(String message) {
        this.message = message;
    }

    @JsonProperty("onCancel")
    public void setNegIntent(String negIntent) {
        this.negIntent = negIntent;
    }

    @JsonProperty("cancel")
    public void setNegLabel(String negLabel) {
        this.negLabel = negLabel;
    }

    /**
     * Also used as the fallback when no candidate link can be opened.
     */
    @JsonProperty("onOk")
    public void setPosIntent(String posIntent) {
        this.posIntent = posIntent;
    }

    @JsonProperty("ok")
    public void setPosLabel(String posLabel) {
        this.posLabel = posLabel;
    }

    @JsonProperty("score")
    public void setScore(double score) {
        this.score = score;
    }

    @JsonProperty("video")
    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    @JsonProperty("tips")
    public void setTips(String tips) {
        this.tips = tips;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("validate")
    public void setValidateIntent(String validateIntent) {
        this.validateIntent = validateIntent;
    }
}
