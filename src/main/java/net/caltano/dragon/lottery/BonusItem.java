/*
 * Plain holder for one lottery prize, filled through its JSON-annotated setters. selected is set
 * only in code and marks the prize the spinning highlight is on.
 */
package net.caltano.dragon.lottery;

import net.caltano.json.JsonProperty;

public class BonusItem {
    private int id;
    private String name;
    private String type;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    @JsonProperty("id")
    public void setId(int id) {
        this.id = id;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
