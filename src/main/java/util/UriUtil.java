package util;

import java.net.URI;

/** URI text. */
public final class UriUtil {
    private UriUtil() {
    }

    /** The relative URI resolved against the base; a relative URI that is absolute stays. */
    public static String resolve(String base, String relative) {
        // With no base, the relative text comes back as given, backslashes included.
        if (base == null || base.isEmpty())
            return relative;
        try {
            // Backslashes become '/', and spaces travel as %20 and come back as spaces.
            return URI.create(base.replace('\\', '/').replace(" ", "%20")).resolve(relative.replace('\\', '/').replace(" ", "%20"))
                    .toString().replace("%20", " ");
        } catch (IllegalArgumentException e) {
            // Text that URI.create rejects falls back to the relative text unchanged.
            return relative;
        }
    }

    /** The URI up to and with its last '/'. */
    public static String getBase(String uri) {
        int slash = Math.max(uri.lastIndexOf('/'), uri.lastIndexOf('\\'));
        // No separator gives ""; "a/b.png" gives "a/".
        return slash < 0 ? "" : uri.substring(0, slash + 1);
    }
}
