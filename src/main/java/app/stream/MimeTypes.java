/*
 * Maps file extensions to numeric ids and ids to media types. The id is the row in TYPES, and row
 * 0 is the fallback for anything unknown.
 */
package app.stream;

/** Media types known by their file extension; 0 is unknown. */
public final class MimeTypes {
    private static final String[][] TYPES = {
        { "", "application/octet-stream" },
        { ".png", "image/png" }, { ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" }, { ".gif", "image/gif" },
        { ".bmp", "image/bmp" }, { ".tif", "image/tiff" }, { ".tiff", "image/tiff" }, { ".svg", "image/svg+xml" },
        { ".emf", "image/x-emf" }, { ".wmf", "image/x-wmf" }, { ".ico", "image/x-icon" }, { ".webp", "image/webp" },
        { ".htm", "text/html" }, { ".html", "text/html" }, { ".css", "text/css" }, { ".txt", "text/plain" },
        { ".xml", "text/xml" }, { ".js", "application/javascript" }, { ".pdf", "application/pdf" },
    };

    private MimeTypes() {
    }

    /** The id of the extension (with or without its dot), or 0. */
    public static int fromExtension(String extension) {
        if (extension == null || extension.isEmpty()) {
            return 0;
        }
        // Adds a missing dot and lowercases in the root locale, so "PNG" and ".Png" both become
        // ".png" and give id 1.
        String ext = (extension.startsWith(".") ? extension : "." + extension).toLowerCase(java.util.Locale.ROOT);
        // The search starts at 1, so row 0 is never matched and comes only from the fallback
        // return.
        for (int i = 1; i < TYPES.length; i++) {
            if (TYPES[i][0].equals(ext)) {
                return i;
            }
        }
        return 0;
    }

    public static String getMimeType(int id) {
        // An id out of range, including 0 or a negative one, gives the row-0 type.
        return id > 0 && id < TYPES.length ? TYPES[id][1] : TYPES[0][1];
    }
}
