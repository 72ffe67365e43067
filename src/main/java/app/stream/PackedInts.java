package app.stream;

/** Two ints packed into a long: first (low) in the low half, second (high) in the high half. */
public final class PackedInts {
    private PackedInts() {
    }

    public static long pack(int first, int second) {
        return Packing.ints(first, second);
    }

    public static int first(long v) {
        return Packing.low(v);
    }

    public static int second(long v) {
        return Packing.high(v);
    }

    public static int getLow(long v) {
        return Packing.low(v);
    }

    public static int getHigh(long v) {
        return Packing.high(v);
    }

    public static boolean isZero(long v) {
        return v == 0L;
    }
}
