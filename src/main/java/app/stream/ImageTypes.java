/*
 * Identifies image data by comparing its leading bytes with fixed signatures in a set order, and
 * maps each type code to a file extension and a media type. The codes run from 0 to 11 and index
 * the two lookup arrays, so the array order must match the constants.
 */
package app.stream;

/** The image type codes, their detection from the first bytes, extensions and media types. */
public final class ImageTypes {
    public static final int NONE = 0;
    public static final int UNKNOWN = 1;
    public static final int EMF = 2;
    public static final int WMF = 3;
    public static final int PICT = 4;
    public static final int JPEG = 5;
    public static final int PNG = 6;
    public static final int BMP = 7;
    public static final int EPS = 8;
    public static final int WEBP = 9;
    public static final int GIF = 10;
    public static final int TIFF = 11;

    /**
     * Entry i belongs to type code i, and NONE maps to an empty string.
     */
    private static final String[] EXTENSIONS = { "", "bin", "emf", "wmf", "pict", "jpeg", "png", "bmp", "eps", "webp", "gif", "tiff" };
    private static final String[] MIME = { "", "application/octet-stream", "image/x-emf", "image/x-wmf", "image/pict",
        "image/jpeg", "image/png", "image/bmp", "application/postscript", "image/webp", "image/gif", "image/tiff" };

    private ImageTypes() {
    }

    /**
     * True when the data is at least as long as the signature and each non-negative entry equals
     * its byte; a negative entry matches any byte.
     */
    private static boolean startsWith(byte[] d, int... sig) {
        if (d.length < sig.length) {
            return false;
        }
        for (int i = 0; i < sig.length; i++) {
            // Masking with 0xff compares bytes as 0 to 255, so signature values above 127 can
            // match.
            if (sig[i] >= 0 && (d[i] & 0xff) != sig[i]) {
                return false;
            }
        }
        return true;
    }

    /** The type of the image data: NONE for no data, UNKNOWN for data of no known type. */
    /** Whether RTF can hold the picture as it is (\\emfblip, \\wmetafile8, \\jpegblip, \\pngblip). */
    public static boolean isRtfCompatible(int type) {
        return type == EMF || type == WMF || type == JPEG || type == PNG;
    }

    public static int detect(byte[] d) {
        if (d == null || d.length == 0) {
            return NONE;
        }
        if (startsWith(d, 0x89, 'P', 'N', 'G')) {
            return PNG;
        }
        if (startsWith(d, 0xFF, 0xD8, 0xFF)) {
            return JPEG;
        }
        if (startsWith(d, 'G', 'I', 'F', '8')) {
            return GIF;
        }
        if (startsWith(d, 'B', 'M')) {
            return BMP;
        }
        if (startsWith(d, 'I', 'I', 42, 0) || startsWith(d, 'M', 'M', 0, 42)) {
            return TIFF;
        }
        // The four bytes after RIFF are skipped with -1, so any value there matches.
        if (startsWith(d, 'R', 'I', 'F', 'F', -1, -1, -1, -1, 'W', 'E', 'B', 'P')) {
            return WEBP;
        }
        // The EMF check needs more than 44 bytes and also reads bytes 40 to 43.
        if (startsWith(d, 0x01, 0x00, 0x00, 0x00) && d.length > 44 && d[40] == ' ' && d[41] == 'E' && d[42] == 'M' && d[43] == 'F') {
            return EMF;
        }
        if (startsWith(d, 0xD7, 0xCD, 0xC6, 0x9A) || startsWith(d, 0x01, 0x00, 0x09, 0x00) || startsWith(d, 0x02, 0x00, 0x09, 0x00)) {
            return WMF;
        }
        if (startsWith(d, '%', '!', 'P', 'S') || startsWith(d, 0xC5, 0xD0, 0xD3, 0xC6)) {
            return EPS;
        }
        // Checked last, and only data longer than 523 bytes can be PICT.
        if (d.length > 523 && (d[522] & 0xff) == 0x00 && (d[523] & 0xff) == 0x11) {
            return PICT;
        }
        return UNKNOWN;
    }

    public static String extension(int type) {
        // Codes outside the array, including negative ones, give an empty string.
        return type >= 0 && type < EXTENSIONS.length ? EXTENSIONS[type] : "";
    }

    public static String getExtension(int type) {
        return extension(type);
    }

    public static String mimeType(int type) {
        return type >= 0 && type < MIME.length ? MIME[type] : "";
    }

    public static String getContentType(int type) {
        return mimeType(type);
    }
}
