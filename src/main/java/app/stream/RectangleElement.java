/*
 * Draws a rectangle in black, outlined or filled by a flag. Its bounds stay Rect.EMPTY until
 * setBounds is called.
 */
package app.stream;

import java.awt.Graphics2D;

/** A rectangle of a page drawing, outlined or filled in black. */
public class RectangleElement extends Drawable implements GraphicElement {
    private Rect bounds = Rect.EMPTY;
    private boolean filled;

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    @Override
    protected Rect contentBounds() {
        return bounds;
    }

    @Override
    protected void paintContent(Graphics2D g) {
        g.setColor(java.awt.Color.BLACK);
        // fill covers the interior, while draw strokes the edge with the current stroke, which can
        // reach past the bounds.
        if (filled) {
            g.fill(Rect.toRectangle2D(bounds));
        } else {
            g.draw(Rect.toRectangle2D(bounds));
        }
    }
}
