/*
 * Static helpers that gzip-compress and gunzip byte arrays, and AES-encrypt or AES-decrypt them
 * with a raw key. compress and decompress wrap the byte arrays in in-memory streams and hand them
 * to the stream versions, which copy data in 1024-byte chunks. aesEncrypt and aesDecrypt share one
 * private cipher routine. That routine logs any failure and returns an empty array instead of
 * throwing.
 */
package com.kwad.sdk.core.crypto;

import com.kwad.sdk.core.log.ErrorReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Copies until read returns -1, then finishes the gzip trailer. Closing the gzip stream also
     * closes output, so callers cannot write to output after this returns.
     */
    public static void compressStream(InputStream input, OutputStream output) throws IOException {
        GZIPOutputStream gzipOutput = new GZIPOutputStream(output);
        byte[] data = new byte[1024];
        while (true) {
            int count = input.read(data, 0, 1024);
            if (count == -1) {
                break;
            }
            gzipOutput.write(data, 0, count);
        }
        gzipOutput.finish();
        gzipOutput.flush();
        gzipOutput.close();
    }

    /**
     * The key string becomes its UTF-8 bytes, so its byte length, not its character count, must be
     * a valid AES key size of 16, 24 or 32.
     */
    public static byte[] aesDecrypt(String key, byte[] data) {
        return aesCrypt(key.getBytes(UTF8), data, Cipher.DECRYPT_MODE);
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        compressStream(input, output);
        byte[] result = output.toByteArray();
        output.flush();
        output.close();
        input.close();
        return result;
    }

    public static byte[] aesEncrypt(byte[] key, byte[] data) {
        return aesCrypt(key, data, Cipher.ENCRYPT_MODE);
    }

    /**
     * Uses ECB mode with PKCS5 padding, so encrypted output is the input length rounded up to the
     * next multiple of 16 (a 20-byte input gives 32 bytes). Any exception, such as a bad key
     * length or bad padding on decrypt, is logged and yields an empty array rather than an
     * exception.
     */
    private static byte[] aesCrypt(byte[] key, byte[] data, int mode) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            ErrorReporter.logError(e);
            return new byte[0];
        }
    }

    /**
     * GZIPInputStream reads the gzip header in its constructor, so input that is not gzip fails
     * there with an IOException before any bytes are written to output.
     */
    public static void decompressStream(InputStream input, OutputStream output) throws IOException {
        GZIPInputStream gzipInput = new GZIPInputStream(input);
        byte[] data = new byte[1024];
        while (true) {
            int count = gzipInput.read(data, 0, 1024);
            if (count == -1) {
                break;
            }
            output.write(data, 0, count);
        }
        gzipInput.close();
    }

    public static byte[] decompress(byte[] data) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        decompressStream(input, output);
        byte[] result = output.toByteArray();
        output.flush();
        output.close();
        input.close();
        return result;
    }
}
