package app.stream;

/** A size of two floats packed into a long (width low, height high); {@link #pack} packs ints. */
public class SizeCodec {
    protected SizeCodec() {
    }

    public static long of(float width, float height) {
        return Packing.floats(width, height);
    }

    /** Packs a size of layout units (ints); see {@link Codes#convertSize}. */
    public static long pack(int width, int height) {
        return Packing.ints(width, height);
    }

    public static float width(long size) {
        return Packing.lowFloat(size);
    }

    public static float height(long size) {
        return Packing.highFloat(size);
    }

    /**
     * Same as width and height; both forms read the low and high floats.
     */
    public static float getWidth(long size) {
        return width(size);
    }

    public static float getHeight(long size) {
        return height(size);
    }

    public static boolean isEmpty(long size) {
        // Zero or negative in either dimension is empty; NaN fails the comparison, so a NaN size
        // is not empty.
        return width(size) <= 0 || height(size) <= 0;
    }
}
