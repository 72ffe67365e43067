package app.stream;

/**
 * Points on the ellipse inscribed in a rectangle. Angles are in degrees, clockwise from the
 * positive x axis (y grows downward); the arc runs from the start angle over the sweep.
 */
public class ArcPlacer {
    /**
     * The bounding rectangle; the ellipse's radii are half its width and half its height.
     */
    private final Rect rect;
    private final double start;
    private final double sweep;

    public ArcPlacer(Rect rect, double startAngle, double sweepAngle) {
        this.rect = rect;
        this.start = startAngle;
        this.sweep = sweepAngle;
    }

    /**
     * With radii of half the width and height, 0 degrees is the middle of the right edge and 90
     * the middle of the bottom; for x 0, y 0, width 100, height 50, 90 degrees gives (50, 50).
     */
    private long pointAt(double degrees) {
        double r = Math.toRadians(degrees);
        float cx = rect.getX() + rect.getWidth() / 2f;
        float cy = rect.getY() + rect.getHeight() / 2f;
        return PointCodec.pack((float) (cx + rect.getWidth() / 2.0 * Math.cos(r)), (float) (cy + rect.getHeight() / 2.0 * Math.sin(r)));
    }

    public long getStart() {
        return pointAt(start);
    }

    public long getEnd() {
        return pointAt(start + sweep);
    }

    public long endPoint() {
        return getEnd();
    }

    /** The point of the ellipse at the end of the arc. */
    public long getEdgePoint() {
        return getEnd();
    }

    /** The centre of the ellipse. */
    public long getCenter() {
        return DistanceUtil.center(rect);
    }
}
