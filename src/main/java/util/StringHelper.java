package util;

import java.util.Locale;

/** Names as keys: trimmed and lower-cased. */
public final class StringHelper {
    private StringHelper() {
    }

    public static String normalize(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
