package app.stream;

/** A vector (offset or size) of two floats packed into a long. */
public final class VectorCodec {
    private VectorCodec() {
    }

    public static long pack(float x, float y) {
        return Packing.floats(x, y);
    }

    public static boolean equal(long a, long b) {
        return PointCodec.same(a, b);
    }

    public static java.awt.geom.Point2D.Float toPoint(long v) {
        // x is read from the low half and y from the high half, so pack must keep that order.
        return new java.awt.geom.Point2D.Float(Packing.lowFloat(v), Packing.highFloat(v));
    }
}
