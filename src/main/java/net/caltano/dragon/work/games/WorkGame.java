package net.caltano.dragon.work.games;

import net.caltano.json.JsonProperty;

/**
 * A "data" entry of the games list.
 */
public class WorkGame {
    private String icon;
    private String title;
    private String subtitle;

    public WorkGame() {
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Each annotation names the JSON key its setter takes.
     */
    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("subtitle")
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
