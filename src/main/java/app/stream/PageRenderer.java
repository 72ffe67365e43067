package app.stream;

import java.awt.Graphics2D;

/** Renders page drawings onto Java2D graphics. */
public class PageRenderer {
    private final Object context;

    /** The context is the document's render context; drawing needs nothing from it here. */
    public PageRenderer(Object context) {
        this.context = context;
    }

    /** Renders at (x, y) scaled; returns the rendered size in device units (packed float size). */
    public long render(PageDrawing page, long size, Graphics2D g, float x, float y, float scale) {
        return new GraphicsRenderer().renderAt(page.getRoot(), size, g, x, y, scale);
    }

    /** Renders fitted into the box; returns the scale used. */
    public float render(PageDrawing page, long size, Graphics2D g, float x, float y, float width, float height) {
        return new GraphicsRenderer().renderInto(page.getRoot(), size, g, x, y, width, height);
    }
}
