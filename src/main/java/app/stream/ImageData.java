package app.stream;

/** Checks image data. */
public final class ImageData {
    private ImageData() {
    }

    /** True when the data is an image of a known type. */
    public static boolean isValid(byte[] data) {
        // Only codes above UNKNOWN are real types; NONE and UNKNOWN both fail.
        return ImageTypes.detect(data) > ImageTypes.UNKNOWN;
    }
}
