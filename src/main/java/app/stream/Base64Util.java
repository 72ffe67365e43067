package app.stream;

import java.util.Base64;

/** Encodes bytes as base64 text. */
public final class Base64Util {
    private Base64Util() {
    }

    public static String encode(byte[] data) {
        // The basic encoder adds no line breaks and pads with '=' to a multiple of four.
        return Base64.getEncoder().encodeToString(data);
    }
}
