/*
 * Adds HTTP state to BaseModel: a per-host cookie jar and a default IP copied into the static
 * HttpRequest.defaultIp. The static is set from storage at construction and refreshed whenever
 * "default_ip" goes through putValue, so the two stay in step. Cookies for a host are kept as a
 * string set of "name=value" items under "cookie" plus the host name.
 */
package net.caltano.conf;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.softmgr.net.HttpRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public abstract class BaseHttpModel extends BaseModel {

    protected BaseHttpModel(Context context, String prefsName) {
        super(context, prefsName);
        // Runs after the BaseModel constructor has loaded stored values, so a saved "default_ip"
        // wins over the fallback.
        HttpRequest.defaultIp = getDefaultIp();
    }

    private String parseHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    @Override
    public void putValue(String key, Object value) {
        super.putValue(key, value);
        if ("default_ip".equals(key)) {
            HttpRequest.defaultIp = (String) value;
        }
    }

    /**
     * Merges with cookies already kept for the same host: a cookie with an existing name replaces
     * the old value, and others are kept.
     */
    public void saveCookies(List<Cookie> cookies, String url) {
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        Map<String, String> cookieMap = loadCookies(url);
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            cookieMap.put(cookie.getName(), cookie.getValue());
            Log.d("BaseHttpModel", "cookie:" + cookie);
        }
        Set<String> cookieSet = new HashSet<>();
        for (String key : cookieMap.keySet()) {
            cookieSet.add(key + "=" + cookieMap.get(key));
        }
        putValue("cookie" + parseHost(url), cookieSet);
    }

    public Map<String, String> loadCookies(String url) {
        Map<String, String> cookieMap = new HashMap<>();
        HashSet<String> cookieSet = (HashSet<String>) getValue("cookie" + parseHost(url));
        if (cookieSet != null) {
            for (String item : cookieSet) {
                // Splits at the first '=', so values may contain '='; "t=a=b" gives name "t" and
                // value "a=b".
                int i = item.indexOf('=');
                cookieMap.put(item.substring(0, i), item.substring(i + 1));
            }
            Log.d("BaseHttpModel", cookieSet.size() + "");
        }
        return cookieMap;
    }

    public String getDefaultIp() {
        return getString("default_ip", "203.0.113.10");
    }
}
