package app.stream;

/** Tells the kinds of link targets apart. */
public final class UrlUtil {
    private UrlUtil() {
    }

    /** The extension of the last path segment, without query or fragment, with its dot. */
    public static String getExtension(String url) {
        String path = url;
        // Query and fragment are cut first so a dot in them is not taken for the extension:
        // "a.png?v=1.2" is passed on as "a.png".
        int cut = indexOfAny(path, "?#");
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return PathUtil.getExtension(path);
    }

    /**
     * The first index of any of the characters, or -1 when there is none.
     */
    private static int indexOfAny(String s, String chars) {
        for (int i = 0; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isBookmarkLink(String url) {
        // Only a leading '#' counts, so "page#x" is not a bookmark.
        return url != null && url.startsWith("#");
    }

    public static boolean isUrl(String url) {
        // Same test as UriUtil.isUri, so "C:\x" is not a URL.
        return UriUtil.isUri(url);
    }

    /** True for a path that starts at a root: "/x", "\\x" or "C:\x". */
    public static boolean isRootedPath(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        char c = url.charAt(0);
        // The length check keeps charAt(2) in range. "C:" alone and "C:x" are not rooted.
        return c == '/' || c == '\\' || (url.length() > 2 && Character.isLetter(c) && url.charAt(1) == ':'
                && (url.charAt(2) == '\\' || url.charAt(2) == '/'));
    }
}
