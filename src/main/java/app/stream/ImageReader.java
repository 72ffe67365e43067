package app.stream;

import java.io.IOException;

/** Reads image headers. */
public final class ImageReader {
    private ImageReader() {
    }

    /** The pixel size and resolution; an unreadable image throws. */
    public static ImageInfo readInfo(byte[] data) throws IOException {
        ImageInfo info = ImageInfo.read(data);
        // Turns the null from ImageInfo.read into an exception, so callers never get null.
        if (info == null) {
            throw new IOException("Image format is not supported");
        }
        return info;
    }
}
