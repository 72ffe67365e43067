package app.stream;

/** Reads packed sizes and shifts (two ints: width or start low, height or end high). */
public final class Metrics {
    private Metrics() {
    }

    /**
     * The width is the low int and the height the high one; Packing decides the bit layout.
     */
    public static int width(long size) {
        return Packing.low(size);
    }

    public static int height(long size) {
        return Packing.high(size);
    }

    public static int startOf(long shift) {
        return Packing.low(shift);
    }

    public static int endOf(long shift) {
        return Packing.high(shift);
    }
}
