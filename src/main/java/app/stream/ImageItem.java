/*
 * Places an image at a packed point of a page drawing and paints it only when the image object is
 * itself a Drawable.
 */
package app.stream;

import java.awt.Graphics2D;

/** An image placed at a position (a packed float point) of a page drawing. */
public class ImageItem extends Drawable {
    private final long position;
    private final Object image;

    public ImageItem(long position, Object image) {
        this.position = position;
        this.image = image;
    }

    public long getPosition() {
        return position;
    }

    public Object getImage() {
        return image;
    }

    @Override
    protected Rect contentBounds() {
        // The box has zero size at the position, because the image's own extent is not measured
        // here.
        return new Rect(PointCodec.getX(position), PointCodec.getY(position), 0f, 0f);
    }

    @Override
    protected void paintContent(Graphics2D g) {
        if (image instanceof Drawable) {
            // Translating a copy keeps the offset out of the caller's graphics, and other image
            // objects paint nothing.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.translate(PointCodec.getX(position), PointCodec.getY(position));
            GraphicsRenderer.paint((Drawable) image, g2);
            g2.dispose();
        }
    }
}
