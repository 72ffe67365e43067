package app.stream;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/** Paints drawings onto Java2D graphics. */
public class GraphicsRenderer {
    /** Paints a drawable with its transform and clip; the graphics state is restored after. */
    static void paint(Drawable d, Graphics2D g) {
        // Works on a copy, so the transform and clip never reach the caller's graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            Matrix m = d.effectiveTransform();
            if (m != null) {
                g2.transform(m.toAffineTransform());
            }
            if (d.getClip() != null) {
                g2.clip(d.getClip().toShape());
            }
            d.paintContent(g2);
        } finally {
            // In finally so the copy is released even when painting throws.
            g2.dispose();
        }
    }

    /**
     * Paints the drawing of the given size (a packed float size) at (x, y) scaled by the factor;
     * returns the painted size in device units as a packed float size.
     */
    public long renderAt(Group drawing, long size, Graphics2D g, float x, float y, float scale) {
        // Restored after, so the translation and scale stay local to this call.
        AffineTransform saved = g.getTransform();
        try {
            g.translate(x, y);
            g.scale(scale, scale);
            paint(drawing, g);
        } finally {
            g.setTransform(saved);
        }
        // A 200×100 drawing at scale 0.5 reports 100×50.
        return SizeCodec.of(SizeCodec.width(size) * scale, SizeCodec.height(size) * scale);
    }

    /** Paints the drawing fitted into the box, keeping its proportions; returns the scale used. */
    public float renderInto(Group drawing, long size, Graphics2D g, float x, float y, float width, float height) {
        float w = SizeCodec.width(size);
        float h = SizeCodec.height(size);
        // The smaller ratio fits both ways: 200×100 into a 100×100 box gives 0.5. An empty or
        // negative size paints at scale 1.
        float scale = w <= 0 || h <= 0 ? 1f : Math.min(width / w, height / h);
        renderAt(drawing, size, g, x, y, scale);
        return scale;
    }
}
