package app.stream;

/** A size of two floats packed into a long (width low, height high). */
public final class PackedSize {
    /** The value of a size not yet computed. */
    public static final long UNSET = Packing.floats(Float.NaN, Float.NaN);

    private PackedSize() {
    }

    public static long of(float width, float height) {
        return Packing.floats(width, height);
    }

    public static float getWidth(long size) {
        return Packing.lowFloat(size);
    }

    public static float getHeight(long size) {
        return Packing.highFloat(size);
    }

    /** Whether the size is not yet computed: UNSET, or 0 (the initial value of EdgeLayout's measured-size caches). */
    public static boolean isUnset(long size) {
        return size == 0L || Float.isNaN(getWidth(size)) || Float.isNaN(getHeight(size));
    }
}
