package stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class Characters extends app.stream.NumberText {
    protected Characters() {
    }

    /** A character of the Symbol font's private-use block (U+F000 to U+F0FF), which the save pass gives the Symbol font. */
    public static boolean isScriptChar(char c) {
        // Both ends are included, 256 characters; Symbols.toChar maps codes 0 to 255 into this
        // range.
        return c >= 0xF000 && c <= 0xF0FF;
    }
}
