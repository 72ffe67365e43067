package app.stream;

/** Character tests of the date parser. */
public final class CharHelper {
    private CharHelper() {
    }

    /** Unicode white space, including the no-break space. */
    public static boolean isWhiteSpace(char c) {
        // Same test as CharClass.isSpace.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
