/*
 * Wraps one BufferedImage that can be written out as PNG and then released.
 */
package app.stream;

import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;

/** A rendered bitmap. */
public class Image {
    private BufferedImage bitmap;

    public Image(BufferedImage bitmap) {
        this.bitmap = bitmap;
    }

    public BufferedImage getBitmap() {
        return bitmap;
    }

    /** Writes the bitmap as PNG. */
    public void save(Stream stream) throws IOException {
        // PNG is written however the bitmap was made, and a bitmap is needed here, so call this
        // before dispose.
        ImageIO.write(bitmap, "png", stream.toOutputStream());
    }

    public void dispose() {
        // A second dispose finds the bitmap null and does nothing.
        if (bitmap != null) {
            bitmap.flush();
            bitmap = null;
        }
    }
}
