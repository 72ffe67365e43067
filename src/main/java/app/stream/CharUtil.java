package app.stream;

/** Characters at which words break. */
public final class CharUtil {
    private CharUtil() {
    }

    /** White space, punctuation, symbols and the control characters of the text. */
    public static boolean isBreakChar(char c) {
        // Characters below space break words even when they are not classed as white space.
        return c < ' ' || CharClass.isDelimiter(c);
    }
}
