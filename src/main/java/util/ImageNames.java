package util;

import java.util.Locale;

/** Image file names. */
public final class ImageNames {
    private ImageNames() {
    }

    /** The extension without the dot, lower-cased; "" when there is none. */
    public static String getExtension(String fileName) {
        int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        int dot = fileName.lastIndexOf('.');
        // A dot in a folder name doesn't count: "a.b/c" gives "", "x.PNG" gives "png".
        return dot <= slash ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
