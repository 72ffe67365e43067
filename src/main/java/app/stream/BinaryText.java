package app.stream;

/** Decodes binary data written as text: base64 (WordML's w:fldData) or hexadecimal (RTF). */
public final class BinaryText {
    private BinaryText() {
    }

    /** Base64 text; line breaks and other characters outside the alphabet are skipped. */
    public static byte[] decode(String base64) {
        return java.util.Base64.getMimeDecoder().decode(base64.trim());
    }

    /** Two hex digits a byte; anything that is not a hex digit is skipped. */
    public static byte[] decodeHex(String hex) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // -1 means no high digit is pending; a trailing odd digit is dropped.
        int high = -1;
        for (int i = 0; i < hex.length(); i++) {
            int d = Character.digit(hex.charAt(i), 16);
            if (d < 0) {
                continue;
            }
            if (high < 0) {
                high = d;
            } else {
                // High digit first: the text "a3" gives the byte 0xA3.
                out.write(high << 4 | d);
                high = -1;
            }
        }
        return out.toByteArray();
    }
}
