package app.stream;

/** Integers from text. */
public final class Ints {
    private Ints() {
    }

    /** The number; throws NumberFormatException when the text is not one. */
    public static int parse(String text) {
        // Surrounding whitespace is allowed. A null text throws NullPointerException.
        return Integer.parseInt(text.trim());
    }
}
