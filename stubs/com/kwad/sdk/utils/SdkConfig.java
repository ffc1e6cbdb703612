// Stand-in for the kuaishou SDK's key store (not com.kwad.sdk.api.SdkConfig): an AES key and an
// RSA key pair, made at first use, Base64.
package com.kwad.sdk.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.KeyGenerator;

public class SdkConfig {
    private static String[] keys;

    /** 0 the AES key, 1 the RSA public key (X.509), 2 the RSA private key (PKCS#8). */
    public static synchronized String getKey(int index) {
        if (keys == null) {
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES");
                aes.init(128);
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
                rsa.initialize(2048);
                KeyPair pair = rsa.generateKeyPair();
                keys = new String[]{encode(aes.generateKey().getEncoded()),
                        encode(pair.getPublic().getEncoded()), encode(pair.getPrivate().getEncoded())};
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keys[index];
    }

    private static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
