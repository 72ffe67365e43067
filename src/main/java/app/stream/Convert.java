package app.stream;

import java.util.Base64;

/** Base64 conversions. */
public final class Convert {
    private Convert() {
    }

    /** Decodes base64 text; white space is ignored. */
    public static byte[] toBytes(String base64) {
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet.
        return Base64.getMimeDecoder().decode(base64);
    }
}
