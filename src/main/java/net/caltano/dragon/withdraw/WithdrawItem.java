/*
 * Holds one withdraw option parsed from JSON. Setters annotated with JsonProperty map keys such as
 * "enable", "points" and "tips" onto fields, and the getters feed the grid cell and the submit
 * checks.
 */
package net.caltano.dragon.withdraw;

import net.caltano.conf.alert.DialogInfo;
import net.caltano.json.JsonProperty;

public class WithdrawItem {
    private float points;
    private String desc;
    private String tag;
    private DialogInfo dialog;
    /**
     * Defaults to true, so an option whose JSON has no "enable" key stays enabled.
     */
    private boolean enabled = true;
    private String id;
    /**
     * Set from JSON and also by WithdrawAdapter.selectItem, which overwrites it for every item on
     * each selection.
     */
    private boolean selected;
    private String tips;
    /**
     * When non-empty, submit shows this text before the dialog or balance checks and sends no
     * request.
     */
    private String toast;

    public float getPoints() {
        return points;
    }

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public DialogInfo getDialog() {
        return dialog;
    }

    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JsonProperty("tag")
    public void setTag(String tag) {
        this.tag = tag;
    }

    @JsonProperty("enable")
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    @JsonProperty("points")
    public void setPoints(float points) {
        this.points = points;
    }

    @JsonProperty("dialog")
    public void setDialog(DialogInfo dialog) {
        this.dialog = dialog;
    }

    @JsonProperty("selected")
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTips() {
        return tips;
    }

    @JsonProperty("tips")
    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getToast() {
        return toast;
    }

    @JsonProperty("toast")
    public void setToast(String toast) {
        this.toast = toast;
    }
}
