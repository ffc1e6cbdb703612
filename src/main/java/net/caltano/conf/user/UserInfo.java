package net.caltano.conf.user;

import org.json.JSONObject;

/**
 * The signed-in user, as the server's "user" object gives it (uid, token, code, name, img).
 */
public class UserInfo {
    /**
     * Package-visible so UserContext.setUserInfo can store the object as text.
     */
    final JSONObject json;

    UserInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * Uid and token stay package-private. UserRequest adds them to every request.
     */
    String getUid() {
        return json.optString("uid", null);
    }

    String getToken() {
        return json.optString("token", null);
    }

    public String getCode() {
        return json.optString("code", null);
    }

    public String getUsername() {
        return json.optString("name", null);
    }

    public String getProfilePic() {
        return json.optString("img", null);
    }
}
