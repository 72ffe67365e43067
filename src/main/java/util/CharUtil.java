package util;

/** Characters as hex code. */
public final class CharUtil {
    private CharUtil() {
    }

    /** Four lower-case hex digits, as after "\\u" in a pattern. */
    public static String toHex(char c) {
        // Zero-padded to four digits: 'A' gives "0041", U+00E9 gives "00e9".
        return String.format("%04x", (int) c);
    }
}
