package net.caltano.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class SignUtils {

    /** MD5 of the UTF-8 text, in lower-case hex. */
    public static String sign(String text) {
        return digest("MD5", text.getBytes(Charset.forName("UTF-8")));
    }

    /** The digest of data with the algorithm, in lower-case hex. */
    public static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // Each byte is written as exactly two hex digits, so MD5 gives 32 characters. b &
                // 0xff turns -1 into 255, that is "ff".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 and SHA1 are always there
            throw new IllegalStateException(e);
        }
    }
}
