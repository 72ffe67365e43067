/*
 * Encodes a BufferedImage as PNG into an app stream's output stream.
 */
package util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Writes images as PNG. */
public final class ImageCodec {
    private ImageCodec() {
    }

    public static void write(BufferedImage image, app.stream.Stream target) throws IOException {
        // ImageIO.write returns false when no PNG writer fits the image, and that case becomes an
        // IOException.
        if (!ImageIO.write(image, "png", target.toOutputStream()))
            throw new IOException("No PNG writer for the image.");
    }
}
