package app.stream;

import java.util.Base64;

/** Binary values written as text (base64, as XML data sets hold them). */
public final class BinaryCodec {
    private BinaryCodec() {
    }

    public static byte[] decode(String text) {
        // The MIME decoder skips line breaks and characters outside the alphabet; trim drops
        // surrounding space.
        return Base64.getMimeDecoder().decode(text.trim());
    }
}
