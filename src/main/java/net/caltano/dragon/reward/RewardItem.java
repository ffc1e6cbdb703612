/*
 * One sign-in reward entry parsed from JSON: title, description, icon type and a selected flag
 * that RewardViewHolder uses to disable the row.
 */
package net.caltano.dragon.reward;

import net.caltano.json.JsonProperty;

public class RewardItem {
    private String title;
    private String desc;
    private String type;

    /**
     * Defaults to false when the JSON omits it, which leaves the row enabled.
     */
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JsonProperty("selected")
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
