package app.stream;

/** A size of two floats packed into a long (width low, height high). */
public final class FloatSizeCodec {
    private FloatSizeCodec() {
    }

    public static long encode(float width, float height) {
        // The width goes in the low float and the height in the high one.
        return Packing.floats(width, height);
    }

    public static float widthOf(long size) {
        return Packing.lowFloat(size);
    }

    public static float heightOf(long size) {
        return Packing.highFloat(size);
    }

    /**
     * The width becomes x and the height y.
     */
    public static java.awt.geom.Point2D.Float toPoint(long size) {
        return new java.awt.geom.Point2D.Float(widthOf(size), heightOf(size));
    }
}
