/*
 * Drawable that holds a picture's encoded bytes, its format and a pending effect list, and paints
 * it by decoding the bytes each time into the box given by its packed position and size.
 * ImageEffects bakes effects in through setData, which swaps in PNG bytes and format; painting
 * never applies the effect list.
 */
package graphics;

import app.stream.Drawable;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.SizeCodec;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import javax.imageio.ImageIO;

/** A picture of a shape: its encoded bytes drawn into a box (packed float point and size), with effects still to apply. */
public class ImageDrawable extends Drawable {
    private final long position;
    private final long size;
    private byte[] data;
    private int format;
    private List<Object> effects;

    public ImageDrawable(long position, long size, byte[] data, int format) {
        this.position = position;
        this.size = size;
        this.data = data;
        this.format = format;
    }

    public byte[] getData() {
        return data;
    }

    void setData(byte[] data, int format) {
        this.data = data;
        this.format = format;
    }

    public int getFormat() {
        return format;
    }

    public List<Object> getEffects() {
        return effects;
    }

    public void setEffects(Collection<?> effects) {
        // Takes a copy, so later changes to the caller's collection don't reach this list; null
        // stays null.
        this.effects = effects == null ? null : new ArrayList<>(effects);
    }

    public Rect getBounds() {
        return new Rect(position, size);
    }

    @Override
    protected Rect contentBounds() {
        return getBounds();
    }

    @Override
    protected void paintContent(Graphics2D g) {
        try {
            // Null bytes, or bytes ImageIO cannot decode (read returns null), paint nothing.
            BufferedImage image = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                Rect r = getBounds();
                // Coordinates and extents are rounded to whole pixels, and the image is scaled to
                // fill the box.
                g.drawImage(image, Math.round(PointCodec.getX(position)), Math.round(PointCodec.getY(position)),
                        Math.round(SizeCodec.width(size)), Math.round(r.getHeight()), null);
            }
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
