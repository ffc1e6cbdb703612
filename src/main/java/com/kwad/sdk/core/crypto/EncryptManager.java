/*
 * Picks one Encryptor on first use and routes every encrypt, decrypt, signature and header call to
 * it. The choice checks the KEY_CLOSE_AES config item first, which can force RsaEncryptor.
 * Otherwise it asks CryptoProvider or FallbackCryptoProvider, depending on sdkType. The chosen
 * instance is cached in a static field and is not replaced afterwards.
 */
package com.kwad.sdk.core.crypto;

import com.kwad.sdk.SdkBuildConfig;
import com.kwad.sdk.service.ConfigKeys;
import com.kwad.sdk.service.ConfigKeys.ConfigValue;
import com.kwad.sdk.service.CryptoProvider;
import com.kwad.sdk.service.FallbackCryptoProvider;
import com.kwad.sdk.service.ServiceLocator;

import java.util.Map;

import org.json.JSONObject;

public class EncryptManager {
    private static Encryptor encryptor;

    private static Encryptor getEncryptor() {
        if (encryptor != null) {
            return encryptor;
        }
        ConfigValue<Boolean> closeAes = ServiceLocator.get(ConfigKeys.class).getItem("KEY_CLOSE_AES");
        // A true KEY_CLOSE_AES value forces RSA before any provider is consulted; a missing item
        // counts as false.
        if (closeAes != null && closeAes.getValue()) {
            encryptor = new RsaEncryptor();
            return encryptor;
        }
        // An sdkType of 1 selects CryptoProvider and any other value selects
        // FallbackCryptoProvider. In both branches, a provider that is not registered, or one that
        // returns a null encryptor, falls back to RsaEncryptor.
        if (SdkBuildConfig.sdkType == 1) {
            CryptoProvider provider = ServiceLocator.get(CryptoProvider.class);
            if (provider == null || provider.getEncryptor() == null) {
                encryptor = new RsaEncryptor();
            } else {
                encryptor = provider.getEncryptor();
            }
        } else {
            FallbackCryptoProvider provider = ServiceLocator.get(FallbackCryptoProvider.class);
            if (provider == null || provider.getEncryptor() == null) {
                encryptor = new RsaEncryptor();
            } else {
                encryptor = provider.getEncryptor();
            }
        }
        return encryptor;
    }

    public static String encrypt(String str) {
        return getEncryptor().encrypt(str);
    }

    public static void addSignature(String url, Map<String, String> params, JSONObject json) {
        getEncryptor().addSignature(url, params, json);
    }

    public static void addHeaders(Map<String, String> headers) {
        getEncryptor().addHeaders(headers);
    }

    /**
     * Decryption is skipped only when KEY_HOST_ENCRYPT_DISABLE is present and true; in that case
     * the input comes back unchanged.
     */
    public static String decrypt(String str) {
        ConfigValue<Boolean> disable = ServiceLocator.get(ConfigKeys.class).getItem("KEY_HOST_ENCRYPT_DISABLE");
        if (disable == null || !disable.getValue()) {
            return getEncryptor().decrypt(str);
        }
        return str;
    }
}
