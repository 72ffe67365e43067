package util;

import java.util.Locale;

/** The shared string operations of {@link app.stream.StringUtil}, plus names as keys: trimmed and lower-cased. */
public class StringHelper extends app.stream.StringHelper {
    protected StringHelper() {
    }

    public static String normalize(String s) {
        // Null becomes ""; " Heading 1 " becomes "heading 1".
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }
}
