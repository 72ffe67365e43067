package app.stream;

/** Standard font families, as the style values of character styles. */
public final class FontFamilies {
    private FontFamilies() {
    }

    /** The family of text with no font given. */
    public static core.StyleValue standard() {
        // Text that gives no font falls back to this family name.
        return core.StyleValue.of("Times New Roman");
    }
}
