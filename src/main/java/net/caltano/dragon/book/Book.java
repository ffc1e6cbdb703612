/*
 * Holds one book entry's title, description, type and tips. JSON-key-annotated setters fill it,
 * and BookViewHolder reads it back through the getters.
 */
package net.caltano.dragon.book;

import net.caltano.json.JsonProperty;

public class Book {
    private String title;
    private String desc;
    private String type;
    private String tips;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getTips() {
        return tips;
    }

    @JsonProperty("desc")
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @JsonProperty("tips")
    public void setTips(String tips) {
        this.tips = tips;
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
