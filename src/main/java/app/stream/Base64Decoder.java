/*
 * Passes the text to Convert.toBytes and returns its bytes; the class has no instances.
 */
package app.stream;

/** Decodes base64 text. */
public final class Base64Decoder {
    private Base64Decoder() {
    }

    public static byte[] decode(String text) {
        return Convert.toBytes(text);
    }
}
