package app.stream;

/** Computes the bounds of a drawing. */
public class BoundsCalculator {
    public Rect compute(Drawable d) {
        // The drawing's bounds within its parent, as Measurer computes them.
        return Measurer.boundsInParent(d);
    }
}
