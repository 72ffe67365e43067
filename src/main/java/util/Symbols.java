package util;

/** Characters of symbol fonts. */
public final class Symbols {
    private Symbols() {
    }

    /** A symbol font's character code (0 to 255) as its private-use character U+F0xx. */
    public static char toChar(int code) {
        // Codes outside 0 to 255 pass through the char cast; 65 gives U+F041.
        return (char) (code >= 0 && code < 0x100 ? 0xF000 + code : code);
    }
}
