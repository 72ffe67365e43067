/*
 * Holds an outline's fill and width; only the fill can be replaced later, and toAwtStroke builds a
 * Java2D stroke from the width alone.
 */
package app.stream;

import java.awt.BasicStroke;

/** How an outline is drawn: its fill and width. */
public class StrokeStyle {
    private Result fill;
    private float width;

    public StrokeStyle(Result fill, float width) {
        this.fill = fill;
        this.width = width;
    }

    public Result getFill() {
        return fill;
    }

    public void setFill(Result fill) {
        this.fill = fill;
    }

    public float getWidth() {
        return width;
    }

    public java.awt.Stroke toAwtStroke() {
        // BasicStroke throws on a negative width, so the width is clamped to 0.
        return new BasicStroke(Math.max(width, 0f));
    }
}
