package app.stream;

/** Two ints packed into a long: first in the low half, second in the high half. */
public final class IntPair {
    private IntPair() {
    }

    /**
     * Same layout as IntPointCodec and IntSizeCodec, since all of them pack with Packing.ints.
     */
    public static long pack(int first, int second) {
        return Packing.ints(first, second);
    }

    public static int first(long v) {
        return Packing.low(v);
    }

    public static int second(long v) {
        return Packing.high(v);
    }
}
