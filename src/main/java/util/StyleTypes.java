package util;

import java.util.Locale;

/** Built-in style identifiers (as in the binary format) by style name. */
public final class StyleTypes {
    /** The identifier of a style that is not built in. */
    public static final int USER = 0x0FFE;

    private StyleTypes() {
    }

    /** "Normal" is 0 and "heading 1" to "heading 9" are 1 to 9; other names are user styles. */
    public static int fromName(String name) {
        if (name == null)
            return USER;
        // Case and surrounding spaces are ignored: " Heading 3" gives 3.
        String n = name.trim().toLowerCase(Locale.ROOT);
        if (n.equals("normal"))
            return 0;
        // Exactly one space and one digit, so "heading 10" and "heading  1" are user styles.
        if (n.matches("heading [1-9]"))
            return n.charAt(8) - '0';
        return USER;
    }
}
