package app.stream;

/** String arrays. */
public class StringArrayUtil {
    protected StringArrayUtil() {
    }

    /** The parts joined without separator; null parts are skipped. */
    public static String join(String[] parts) {
        // A null array, or one of only null parts, gives the empty string.
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String p : parts) {
                if (p != null)
                    sb.append(p);
            }
        }
        return sb.toString();
    }

    /** True when any part has text. */
    public static boolean hasText(String[] parts) {
        if (parts != null) {
            for (String p : parts) {
                // Null and empty parts count as no text; a part of only spaces counts as text.
                if (p != null && !p.isEmpty())
                    return true;
            }
        }
        return false;
    }
}
