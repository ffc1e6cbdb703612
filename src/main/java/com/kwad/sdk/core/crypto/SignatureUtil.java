/*
 * Builds a signature from a request's URL and JSON body and stores it under Ks-Sig1 in the given
 * parameter map. The source text joins the URL, the sorted key=value pairs of a parameter map and
 * the JSON text with "&", and FingerprintProvider computes the signature from it. A missing
 * context or a null result gives an empty signature.
 */
package com.kwad.sdk.core.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.log.ErrorReporter;
import com.yxcorp.kuaishou.addfp.FingerprintProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SignatureUtil {
  public static String getFingerprint(String value) {
    Context context = KsAdSDKImpl.get().getContext();
    if (context == null) {
      return "";
    }

    String result = FingerprintProvider.computeSignature(context, value);
    if (result == null) {
      return "";
    }

    return result;
  }

  /**
   * Empty keys and keys starting with "__" are left out, and null values become empty strings.
   * Sorting makes the order independent of map iteration, so {b=2, a=1} gives "a=1", "b=2".
   */
  private static List<String> buildQueryParams(Map<String, String> params) {
    List<String> list = new ArrayList<String>(params.size());
    for (Map.Entry<String, String> entry : params.entrySet()) {
      String key = entry.getKey();
      if (isIgnoredKey(key)) {
        continue;
      }
      list.add(key + "=" + nullToEmpty(entry.getValue()));
    }
    try {
      Collections.sort(list);
    } catch (Exception e) {
      ErrorReporter.logError(e);
    }
    return list;
  }

  public static void putSignature(String baseUrl, Map<String, String> params, JSONObject json) {
    // the signature covers only the URL and the JSON body; an empty map stands in for the parameters
    String signSource = buildSignSource(baseUrl, new HashMap<String, String>(), json);
    // With no parameters the join is empty, so the source is url + "&&" + json: url "u" and body
    // {} give "u&&{}".
    String fingerprint = getFingerprint(signSource);
    // The caller's map is modified in place, and any existing Ks-Sig1 entry is replaced.
    params.put("Ks-Sig1", fingerprint);
  }

  private static String buildSignSource(String url, Map<String, String> params, JSONObject json) {
    return url + "&" + TextUtils.join("&", buildQueryParams(params)) + "&" + json.toString();
  }

  private static boolean isIgnoredKey(String key) {
    return TextUtils.isEmpty(key) || key.startsWith("__");
  }

  private static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }
}
