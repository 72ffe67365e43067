package util;

import java.util.Locale;

/** Names as keys: trimmed and lower-cased. */
public final class StringHelper {
    private StringHelper() {
    }

    /** A text with its {0}, {1}... placeholders filled (see app.stream.StringFormat). */
    public static String format(String pattern, Object[] args) {
        return app.stream.StringFormat.format(pattern, args);
    }

    public static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
