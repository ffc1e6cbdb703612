package com.kwad.sdk.core.crypto;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EncryptManagerTest {

    @Test
    public void aesGzipAndRsaRoundTrips() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // Chinese text gives multi-byte UTF-8, so byte-based cutting must not split a
            // character.
            text.append("恐龙-").append(i).append(' ');
        }
        // longer than one RSA block, so the blocks must be cut and joined alike on both sides
        String plain = text.toString();
        SecureEncryptor aes = new SecureEncryptor();
        String sealed = aes.encrypt(plain);
        // The result must differ from the plain text and decrypt back exactly.
        assertNotEquals(plain, sealed);
        assertEquals(plain, aes.decrypt(sealed));
        String rsa = EncryptManager.encrypt(plain);
        assertNotEquals(plain, rsa);
        assertEquals(plain, EncryptManager.decrypt(rsa));
    }

    @Test
    public void signatureCoversTheBodyAndHeadersAreAdded() throws Exception {
        SecureEncryptor encryptor = new SecureEncryptor();
        Map<String, String> headers = new HashMap<>();
        encryptor.addSignature("https://open.example/api", headers, new JSONObject().put("a", 1));
        String first = headers.get("Ks-Sig1");
        // The signature header is 64 characters. Changing only the body (a: 2) must change it.
        assertEquals(64, first.length());
        encryptor.addSignature("https://open.example/api", headers, new JSONObject().put("a", 2));
        assertNotEquals(first, headers.get("Ks-Sig1"));
        encryptor.addHeaders(headers);
        // addHeaders must set the encoding header and a package id that starts with the app's
        // package name.
        assertEquals("2", headers.get("Ks-Encoding"));
        assertTrue(headers.get("Ks-PkgId").startsWith(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
