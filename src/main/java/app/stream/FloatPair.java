package app.stream;

/** Reads the two floats of a packed float pair. */
public final class FloatPair {
    private FloatPair() {
    }

    public static float getFirst(long p) {
        // The first float is the low one and the second the high one.
        return Packing.lowFloat(p);
    }

    public static float getSecond(long p) {
        return Packing.highFloat(p);
    }
}
