/*
 * Public-key RSA encryption and private-key RSA decryption of byte arrays of any length, processed
 * block by block. Both directions decode the key text with ByteCodec and build the key through an
 * RSA KeyFactory (X.509 for public keys, PKCS#8 for private keys). They then feed the input to a
 * new Cipher in chunks sized from the key's modulus and concatenate the outputs. Errors while
 * building the key or cipher propagate as checked exceptions, but an error inside the block loop
 * is caught and makes the method return null.
 */
package com.kwad.sdk.core.crypto;

import com.kwad.sdk.core.log.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    /**
     * PKCS#1 v1.5 padding takes 11 bytes, so each plaintext block holds the modulus byte length
     * minus 11: a 2048-bit key gives 256 - 11 = 245 bytes. If the spec cannot be read, the method
     * falls back to 117, the figure for a 1024-bit key.
     */
    private static int getMaxEncryptBlock(KeyFactory factory, Key key) {
        try {
            return factory.getKeySpec(key, RSAPublicKeySpec.class).getModulus().bitLength() / 8 - 11;
        } catch (Exception unused) {
            return 117;
        }
    }

    public static byte[] rsaEncrypt(byte[] raw, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        return rsaEncryptWith(raw, key, "RSA/ECB/PKCS1Padding");
    }

    public static byte[] rsaEncryptWith(byte[] data, String publicKey, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        byte[] decoded = ByteCodec.getDecoder().decode(publicKey);
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(decoded);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PublicKey pubKey = fact.generatePublic(x509Spec);
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        int inLen = data.length;
        ByteArrayOutputStream out = null;
        byte[] cipherBytes = null;
        try {
            out = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;

            // 对数据分段加密
            int maxBlock = getMaxEncryptBlock(fact, pubKey);
            // Each doFinal call encrypts one block on its own and outputs a modulus-sized block.
            // With a 1024-bit key, 300 input bytes split into 117 + 117 + 66 and give 3 × 128 =
            // 384 output bytes.
            while (inLen - offset > 0) {
                if (inLen - offset > maxBlock) {
                    cache = cipher.doFinal(data, offset, maxBlock);
                } else {
                    cache = cipher.doFinal(data, offset, inLen - offset);
                }
                out.write(cache);
                // offset is recomputed from the block count rather than advanced by the bytes
                // consumed, so after block i it equals i × maxBlock.
                offset = ++i * maxBlock;
            }
            cipherBytes = out.toByteArray();
        } catch (Exception e) {
            ErrorReporter.logError(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }
            }
        }
        return cipherBytes;
    }

    /**
     * Ciphertext blocks are exactly the modulus length, so no padding allowance is subtracted; 128
     * is the fallback for a 1024-bit key.
     */
    private static int getMaxDecryptBlock(KeyFactory factory, Key key) {
        try {
            return factory.getKeySpec(key, RSAPrivateKeySpec.class).getModulus().bitLength() / 8;
        } catch (Exception unused) {
            return 128;
        }
    }

    public static String rsaDecryptToString(byte[] encrypted, String privateKey)
            throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        // The decrypted bytes are read as UTF-8. A null result from rsaDecryptWith makes the
        // String constructor throw a NullPointerException, which callers must handle.
        return new String(rsaDecryptWith(encrypted, privateKey, "RSA/ECB/PKCS1Padding"), "UTF-8");
    }

    public static byte[] rsaDecryptWith(byte[] encrypted, String privateKey, String transformation)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        byte[] decoded = ByteCodec.getDecoder().decode(privateKey);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(decoded);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        PrivateKey priKey = fact.generatePrivate(spec);
        final Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        int inLen = encrypted.length;

        ByteArrayOutputStream out = null;
        byte[] plainBytes = null;
        try {
            // 对数据分段解密
            out = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;

            int maxBlock = getMaxDecryptBlock(fact, priKey);
            // Input is split into modulus-sized blocks and each block is decrypted separately: a
            // 384-byte ciphertext from a 1024-bit key decrypts as three 128-byte blocks.
            while (inLen - offset > 0) {
                if (inLen - offset > maxBlock) {
                    cache = cipher.doFinal(encrypted, offset, maxBlock);
                } else {
                    cache = cipher.doFinal(encrypted, offset, inLen - offset);
                }
                out.write(cache);
                offset = ++i * maxBlock;
            }
            // plainBytes is set only after every block succeeds; otherwise it stays null.
            plainBytes = out.toByteArray();
        } catch (Exception ex) {
            // a failed decryption is not logged; the result stays null
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    ErrorReporter.logError(ex);
                }
            }
        }
        return plainBytes;
    }
}
