package com.kwad.sdk.core.crypto;

import android.util.Base64;

/**
 * Base64, shaped like java.util.Base64: the encoder writes one line without wrapping.
 */
public final class ByteCodec {
    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    private ByteCodec() {
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    public static final class Encoder {
        private Encoder() {
        }

        public byte[] encode(byte[] src) {
            // NO_WRAP writes no line breaks, like java.util.Base64's basic encoder.
            return Base64.encode(src, Base64.NO_WRAP);
        }
    }

    public static final class Decoder {
        private Decoder() {
        }

        public byte[] decode(byte[] src) {
            // DEFAULT accepts wrapped input. Malformed Base64 throws IllegalArgumentException.
            return Base64.decode(src, Base64.DEFAULT);
        }

        public byte[] decode(String src) {
            return Base64.decode(src, Base64.DEFAULT);
        }
    }
}
