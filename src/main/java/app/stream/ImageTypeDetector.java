package app.stream;

/** Detects the type of image data (see {@link ImageTypes}). */
public final class ImageTypeDetector {
    private ImageTypeDetector() {
    }

    public static int detect(byte[] data) {
        // NONE for null or empty data, UNKNOWN for unrecognised bytes.
        return ImageTypes.detect(data);
    }
}
