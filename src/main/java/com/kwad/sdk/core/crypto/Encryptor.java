package com.kwad.sdk.core.crypto;

import org.json.JSONObject;

import java.util.Map;

/**
 * Encrypts the SDK's request bodies and signs its requests; EncryptManager picks one.
 */
public interface Encryptor {
    String encrypt(String str);

    String decrypt(String str);

    void addSignature(String url, Map<String, String> params, JSONObject json);

    /**
     * Adds the scheme's headers to the given map in place.
     */
    void addHeaders(Map<String, String> headers);
}
