package app.stream;

import java.io.IOException;

/** Reads image sizes from image data. */
public final class ImageParser {
    private ImageParser() {
    }

    /** The size of the image, or null when the data is no readable image. */
    public static ImageMeta parse(byte[] data) throws IOException {
        // Null data and unknown formats both give null; read errors throw IOException.
        ImageInfo info = ImageInfo.read(data);
        return info == null ? null : new ImageMeta(info);
    }

    public static boolean isValidImage(byte[] data) {
        return ImageData.isValid(data);
    }
}
