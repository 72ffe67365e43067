/*
 * Holds encoded image bytes and a target size. The bounds are that box at the origin, and each
 * paint decodes the bytes anew with ImageIO and scales the picture into the box.
 */
package app.stream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** An encoded image (PNG, JPEG...) drawn into a box of the given size at the origin. */
public class RasterImage extends Drawable {
    private final float width;
    private final float height;
    private final byte[] data;

    public RasterImage(float width, float height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    protected Rect contentBounds() {
        return new Rect(0f, 0f, width, height);
    }

    @Override
    protected void paintContent(Graphics2D g) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            // ImageIO returns null for a format it cannot read, so such data paints nothing
            // instead of failing.
            if (image != null) {
                // The size is rounded to whole pixels; 10.5 becomes 11.
                g.drawImage(image, 0, 0, Math.round(width), Math.round(height), null);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
