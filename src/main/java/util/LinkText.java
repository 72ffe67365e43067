package util;

/** Hyperlink text: the address before '#', the sub-address (bookmark) after it. */
public final class LinkText {
    private LinkText() {
    }

    public static String getAddress(String link) {
        // Only the first '#' splits: "a#b#c" gives address "a" and sub-address "b#c".
        int hash = link.indexOf('#');
        return hash < 0 ? link : link.substring(0, hash);
    }

    public static String getSubAddress(String link) {
        int hash = link.indexOf('#');
        return hash < 0 ? "" : link.substring(hash + 1);
    }

    /** The link is only a sub-address ("#name"). */
    public static boolean hasOnlySubAddress(String link) {
        // Null gives false here; "#" alone gives true.
        return link != null && link.startsWith("#");
    }
}
