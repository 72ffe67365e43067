package app.stream;

/** Standard font family names. */
public final class FontFamilies {
    private FontFamilies() {
    }

    /** The family of text with no font given. */
    public static String standard() {
        return "Times New Roman";
    }
}
