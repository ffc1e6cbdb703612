/*
 * Encryptor that RSA-encrypts strings with one configured key, decrypts them with another, and
 * passes ciphertext through ByteCodec; it leaves signatures and headers untouched.
 */
package com.kwad.sdk.core.crypto;

import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.utils.SdkConfig;

import java.util.Map;

import org.json.JSONObject;

class RsaEncryptor implements Encryptor {
    @Override
    public String encrypt(String str) {
        try {
            // Encrypts with key slot 1; on any failure the error is logged and the unencrypted
            // input is returned.
            byte[] enc = ByteCodec.getEncoder().encode(RsaUtil.rsaEncrypt(str.getBytes(), SdkConfig.getKey(1)));
            return new String(enc, "UTF-8");
        } catch (Exception e) {
            ErrorReporter.logError(e);
            return str;
        }
    }

    @Override
    public void addSignature(String url, Map<String, String> params, JSONObject json) {
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
    }

    @Override
    public String decrypt(String content) {
        try {
            // Decrypts with key slot 2. Any failure, including a null result from the RSA helper,
            // returns the content as given without logging.
            return RsaUtil.rsaDecryptToString(ByteCodec.getDecoder().decode(content.getBytes()), SdkConfig.getKey(2));
        } catch (Exception e) {
            return content;
        }
    }
}
