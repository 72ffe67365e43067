package app.stream;

/** A position: two floats packed into a long, the same layout as {@link PointCodec}. */
public final class PositionCodec {
    private PositionCodec() {
    }

    public static long encode(float x, float y) {
        return Packing.floats(x, y);
    }

    public static long encode(java.awt.geom.Point2D p) {
        return encode((float) p.getX(), (float) p.getY());
    }

    public static float xOf(long p) {
        return Packing.lowFloat(p);
    }

    public static float yOf(long p) {
        return Packing.highFloat(p);
    }

    public static java.awt.geom.Point2D.Float toPoint(long p) {
        return new java.awt.geom.Point2D.Float(xOf(p), yOf(p));
    }
}
