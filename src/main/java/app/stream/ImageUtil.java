package app.stream;

import java.io.IOException;

/** Image type and size lookups. */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** The type of the image data, 0 when there is none. */
    public static int getImageType(byte[] data) {
        return ImageTypes.detect(data);
    }

    /**
     * Any IOException raised while reading the data goes to the caller unchanged.
     */
    public static ImageInfo getImageInfo(byte[] data) throws IOException {
        return ImageReader.readInfo(data);
    }
}
