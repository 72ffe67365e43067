package app.stream;

/** Integers from text. */
public final class IntParser {
    private IntParser() {
    }

    /** The number, or Integer.MIN_VALUE when the text is not one. */
    public static int tryParse(String text) {
        // Check the result with IntUtil.isMissing, because the marker is Integer.MIN_VALUE itself.
        return ValueParser.parseInt(text);
    }
}
