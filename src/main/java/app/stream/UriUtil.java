package app.stream;

import java.io.File;

/** Tells URIs from local paths. */
public final class UriUtil {
    private UriUtil() {
    }

    /** True for an absolute URI with a scheme longer than a drive letter. */
    public static boolean isUri(String text) {
        int colon = text == null ? -1 : text.indexOf(':');
        // A colon at index 0 or 1 is no scheme: "C:\x" has its colon at 1, so drive-letter paths
        // count as local.
        if (colon < 2) {
            return false;
        }
        for (int i = 0; i < colon; i++) {
            char c = text.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return true;
    }

    /** True for a path of the file system or a file URI. */
    public static boolean isLocalPath(String text) {
        // Null is neither. Any text that is not a URI counts as a path, and the "file:" prefix is
        // matched in any case.
        return text != null && (!isUri(text) || text.regionMatches(true, 0, "file:", 0, 5));
    }

    /** A local path as a file URI; a URI stays as it is. */
    public static String toUri(String path) {
        // File.toURI makes a relative path absolute against the working directory.
        return isUri(path) ? path : new File(path).toURI().toString();
    }
}
