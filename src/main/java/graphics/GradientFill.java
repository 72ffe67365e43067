/*
 * Fill that paints a horizontal linear gradient between two colours over a rectangle set after
 * construction.
 */
package graphics;

import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ResultValue;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

/** A linear gradient from one colour to another, left to right across its bounds. */
public class GradientFill extends ShapeFill {
    private final ResultValue start;
    private final ResultValue end;
    private Rect bounds = Rect.EMPTY;

    public GradientFill(Polyline source, ResultValue start, ResultValue end) {
        super(source);
        this.start = start;
        this.end = end;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Paint toPaint() {
        // Both points use the top edge, so the colour changes only along x; alpha is kept, and
        // beyond the left and right edges the end colours hold, as this GradientPaint is acyclic.
        return new GradientPaint(bounds.getLeft(), bounds.getTop(), new Color(start.toArgb(), true), bounds.getRight(), bounds.getTop(),
                new Color(end.toArgb(), true));
    }
}
