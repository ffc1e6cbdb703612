/*
 * Builds the signed query for the list API and the home page. The device ids go into a JSON object
 * keyed "1" for IMEI, "6" for Android ID and, when present, "7" for OAID. This JSON is URL-encoded
 * and joined with fixed media and user fields. A signature over the query plus the secret key is
 * added as sign, while the key itself is not added.
 */
package net.caltano.dragon.games;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;

import net.caltano.conf.AdConfig;
import net.caltano.stat.StatUtils;
import net.caltano.util.SignUtils;

import org.json.JSONObject;

public class GamesUtils {
    public static String getListUrl(Context context) {
        return "https://api.ads66.com/api/list?" + buildQuery(context);
    }

    public static String getHomeUrl(Context context) {
        return "https://h5.ads66.com/v2/home?" + buildQuery(context);
    }

    public static String buildQuery(Context context) {
        String userId = AdConfig.appKey + "_" + StatUtils.getUserId();
        String deviceIds = "";
        try {
            JSONObject deviceIdsValue = new JSONObject();
            deviceIdsValue.put("1", StatUtils.getImei());
            deviceIdsValue.put("6", StatUtils.getAndroidId(context));
            if (!TextUtils.isEmpty(StatUtils.getOaid())) {
                deviceIdsValue.put("7", StatUtils.getOaid());
            }
            deviceIds = deviceIdsValue.toString();
            deviceIds = URLEncoder.encode(deviceIds, "utf-8");
        } catch (Exception e) {
            Log.e("GamesUtils", e.getMessage(), e);
        }
        String query = "device_ids=" + deviceIds +
                "&device_type=" + 2 +
                "&media_id=" + AdConfig.douyinSlotKey +
                "&user_id=" + userId;
        // The key is appended only for signing; the returned query carries just the sign value.
        String sign = SignUtils.sign(query + "&key=" + AdConfig.sdkSignature);
        query = query + "&sign=" + sign;
        return query;
    }
}
