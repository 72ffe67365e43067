/*
 * Computes a drawable's bounds in its parent's coordinates. It takes the content bounds, cuts them
 * to the clip's content bounds when there is a clip, then maps them through the effective
 * transform unless they are empty.
 */
package app.stream;

/** Measures the bounds of drawables in their parent's coordinates. */
public class Measurer {
    public Rect measure(Drawable d) {
        return boundsInParent(d);
    }

    static Rect boundsInParent(Drawable d) {
        Rect r = d.contentBounds();
        if (d.getClip() != null) {
            r = Rect.intersect(r, d.getClip().contentBounds());
        }
        Matrix m = d.effectiveTransform();
        if (m != null && !Rect.equal(r, Rect.EMPTY)) {
            r = m.transformRect(r);
        }
        return r;
    }
}
