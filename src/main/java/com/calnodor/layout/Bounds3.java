package com.calnodor.layout;

import app.stream.IntRect;
import app.stream.Rect;
import app.stream.Units;

/**
 * The position of a float (FloaterBase and its subclasses): a rectangle of layout units.
 * Instances are immutable; translate and outset return new bounds.
 */
class Bounds3 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    Bounds3(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Bounds from a rectangle in layout units. */
    Bounds3(IntRect r) {
        this(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    /** Bounds from a rectangle in points. */
    Bounds3(Rect r) {
        // The point rectangle's getBounds gives the integer rectangle these bounds keep.
        this(r.getBounds());
    }

    /** The bounding rectangle of an outline's points (in points); empty for no points. */
    Bounds3(ImageSource outline) {
        this(boundsOf(outline.getPoints()));
    }

    private static Rect boundsOf(long[] points) {
        // No points give an empty rectangle at 0,0.
        if (points.length == 0)
            return new Rect(0, 0, 0, 0);
        // Starting at the opposite extremes lets the first point set all four edges.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (long p : points) {
            // Each point is packed into one long; PointCodec unpacks its two coordinates.
            float px = app.stream.PointCodec.getX(p), py = app.stream.PointCodec.getY(p);
            left = Math.min(left, px);
            top = Math.min(top, py);
            right = Math.max(right, px);
            bottom = Math.max(bottom, py);
        }
        // Built from the extreme edges, so the rectangle just covers every point.
        return Rect.fromEdges(left, top, right, bottom);
    }

    int getX() {
        return x;
    }

    int getY() {
        return y;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getLeft() {
        return x;
    }

    int getTop() {
        return y;
    }

    app.stream.Span getSpan() {
        // Same box as toRect, as a Span.
        return new app.stream.Span(x, y, width, height);
    }

    int getRight() {
        return x + width;
    }

    int getBottom() {
        return y + height;
    }

    /** The vertical position the bounds start at (their top). */
    int getValue() {
        return y;
    }

    /** The top and the height together: the bottom edge. */
    int getTotal() {
        // Example: y 20 and height 30 give 50, the same as getBottom.
        return y + height;
    }

    /** The horizontal extent: from getStart to getEnd. */
    int getStart() {
        return x;
    }

    int getEnd() {
        return getRight();
    }

    /** The far horizontal edge. */
    int getMax() {
        return getRight();
    }

    IntRect toRect() {
        return new IntRect(x, y, width, height);
    }

    IntRect getBounds() {
        return toRect();
    }

    /** The top left corner as a packed pair of layout units. */
    long toPoint() {
        // Only the corner is packed; the width and height are lost.
        return Units.pack(x, y);
    }

    boolean intersects(IntRect r) {
        return toRect().intersects(r);
    }

    Bounds3 translate(int dx, int dy) {
        return new Bounds3(x + dx, y + dy, width, height);
    }

    /** Grows the bounds by the given margin on each side. */
    Bounds3 outset(int left, int top, int right, int bottom) {
        // Example: x 10, width 100, left 5, right 5 give x 5, width 110. Negative margins shrink
        // the box.
        return new Bounds3(x - left, y - top, width + left + right, height + top + bottom);
    }

    /**
     * The bounds text wraps around for the given wrap style. Only a plain rectangle is kept, so
     * every style wraps around the same box.
     */
    Bounds3 applyWrap(int wrapStyle, int shapedStyle) {
        // Always this same instance, whatever the styles.
        return this;
    }
}
