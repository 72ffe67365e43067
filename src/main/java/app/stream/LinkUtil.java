package app.stream;

import java.util.regex.Pattern;

/** Sorts hyperlink targets into e-mail addresses, URLs and file paths. */
public final class LinkUtil {
    /**
     * Needs one @ with no spaces or slashes and a dot after the @. An optional mailto: prefix is
     * allowed, in any case.
     */
    private static final Pattern EMAIL = Pattern.compile("^(mailto:)?[^@\\s/]+@[^@\\s/]+\\.[^@\\s/]+$", Pattern.CASE_INSENSITIVE);

    private LinkUtil() {
    }

    public static boolean isEmail(String target) {
        return target != null && EMAIL.matcher(target.trim()).matches();
    }

    public static boolean isUrl(String target) {
        // file: targets are excluded from URLs, so isFilePath accepts them.
        return target != null && UriUtil.isUri(target.trim()) && !target.regionMatches(true, 0, "file:", 0, 5);
    }

    public static boolean isFilePath(String target) {
        // Anything that is neither an e-mail nor a URL, and not a location in the document
        // starting with #.
        return target != null && !isEmail(target) && !isUrl(target) && !target.startsWith("#");
    }

    /** The address with its location (the part after '#') when there is one. */
    public static String resolve(String address, String subAddress) {
        String base = address == null ? "" : address;
        // resolve("doc.htm", "top") gives "doc.htm#top". A null address gives "#top", and an empty
        // location adds no '#'.
        return subAddress == null || subAddress.isEmpty() ? base : base + "#" + subAddress;
    }
}
