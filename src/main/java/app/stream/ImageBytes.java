package app.stream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Converts image data that documents may not hold as it is (BMP, TIFF) to PNG. */
public final class ImageBytes {
    private ImageBytes() {
    }

    public static int detectFormat(byte[] data) {
        return ImageTypes.detect(data);
    }

    public static boolean needsConversion(byte[] data) {
        int type = detectFormat(data);
        // Only BMP and TIFF are converted here; every other type, UNKNOWN included, is left alone.
        return type == ImageTypes.BMP || type == ImageTypes.TIFF;
    }

    /** The image re-encoded as PNG; data that cannot be decoded is returned unchanged. */
    public static byte[] convert(byte[] data, int type) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        // Null means no installed reader knows the data, so the bytes come back as they were.
        if (image == null) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
