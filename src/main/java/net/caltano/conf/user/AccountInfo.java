package net.caltano.conf.user;

import org.json.JSONObject;

/**
 * The inviter of the user, as the server's "parent" object gives it.
 */
public class AccountInfo {
    private final JSONObject json;

    AccountInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Both getters give null, not an empty string, when the field is missing.
     */
    public String getUsername() {
        return json.optString("name", null);
    }

    public String getProfile() {
        return json.optString("img", null);
    }
}
