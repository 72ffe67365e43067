/*
 * Packs float pairs into longs and reads them back. The many aliases funnel into pack, getX or
 * getY, so the bit layout is decided by Packing alone; decode alone goes through Codes instead.
 */
package app.stream;

/** A point of two floats packed into a long (x low, y high). */
public final class PointCodec {
    private PointCodec() {
    }

    public static long pack(float x, float y) {
        return Packing.floats(x, y);
    }

    public static long of(float x, float y) {
        return pack(x, y);
    }

    public static long encode(float x, float y) {
        return pack(x, y);
    }

    public static long toPoint(float x, float y) {
        return pack(x, y);
    }

    /**
     * The double coordinates of a Point2D are narrowed to float, so any precision beyond float is
     * lost.
     */
    public static long encode(java.awt.geom.Point2D p) {
        return pack((float) p.getX(), (float) p.getY());
    }

    public static java.awt.geom.Point2D.Float toPoint2D(long p) {
        return new java.awt.geom.Point2D.Float(getX(p), getY(p));
    }

    /** A coordinate in layout units, in points. */
    public static float decode(int units) {
        return Codes.toPoints(units);
    }

    public static float getX(long p) {
        return Packing.lowFloat(p);
    }

    public static float getY(long p) {
        return Packing.highFloat(p);
    }

    public static float x(long p) {
        return getX(p);
    }

    public static float y(long p) {
        return getY(p);
    }

    public static float xOf(long p) {
        return getX(p);
    }

    public static float yOf(long p) {
        return getY(p);
    }

    public static float unpackX(long p) {
        return getX(p);
    }

    public static float unpackY(long p) {
        return getY(p);
    }

    /**
     * Compares the coordinates with float ==, so 0.0 and -0.0 count as the same, while a NaN
     * coordinate never equals itself.
     */
    public static boolean same(long a, long b) {
        return getX(a) == getX(b) && getY(a) == getY(b);
    }

    /**
     * Also true for -0.0 coordinates, since -0.0 == 0 in float comparison.
     */
    public static boolean isZero(long p) {
        return getX(p) == 0 && getY(p) == 0;
    }
}
