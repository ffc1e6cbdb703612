package net.caltano.check;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

import net.caltano.util.SignUtils;

public class CRC {

    /**
     * Adds "timestamp" and "sign": the digest of the sorted key=value pairs joined by '&',
     * followed by "key=" and the package name.
     */
    public static void sign(Context context, Map<String, String> params) {
        // Drops an old sign so it is not digested into the new one.
        params.remove("sign");
        params.put("timestamp", Long.toString(System.currentTimeMillis() / 1000));
        StringBuilder builder = new StringBuilder();
        // TreeMap sorts the keys, e.g. {b=2, a=1} signs "a=1&b=2&timestamp=...&key=" followed by
        // the package name.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            // A null value is signed as an empty string.
            builder.append(entry.getKey()).append('=').append(value == null ? "" : value).append('&');
        }
        builder.append("key=").append(context.getPackageName());
        params.put("sign", SignUtils.sign(builder.toString()));
    }
}
