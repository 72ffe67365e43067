/*
 * Treats longs as packed float points, measuring Euclidean distance, the centre of a rectangle and
 * the bounding rectangle of a point array.
 */
package app.stream;

/** Distances, centres and bounds of packed float points. */
public final class DistanceUtil {
    private DistanceUtil() {
    }

    public static float distance(long a, long b) {
        float dx = PointCodec.getX(a) - PointCodec.getX(b);
        float dy = PointCodec.getY(a) - PointCodec.getY(b);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static long center(Rect r) {
        // Half the width and height are added to the top-left corner, in float.
        return PointCodec.pack(r.getX() + r.getWidth() / 2f, r.getY() + r.getHeight() / 2f);
    }

    public static long getCenter(Rect r) {
        return center(r);
    }

    /** The smallest rectangle holding all the points. */
    public static Rect boundsOf(long[] points) {
        if (points.length == 0) {
            return Rect.EMPTY;
        }
        // Extreme starting edges let the first point set all four; -Float.MAX_VALUE is used
        // because Float.MIN_VALUE is the smallest positive float. For (1,5) and (3,2) the bounds
        // run from (1,2) to (3,5).
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (long p : points) {
            left = Math.min(left, PointCodec.getX(p));
            right = Math.max(right, PointCodec.getX(p));
            top = Math.min(top, PointCodec.getY(p));
            bottom = Math.max(bottom, PointCodec.getY(p));
        }
        return Rect.fromEdges(left, top, right, bottom);
    }
}
