package app.stream;

/**
 * Packs two 32-bit values into one long: the first (x, width, low) in the low half,
 * the second (y, height, high) in the high half. Shared by the point and size codecs.
 */
final class Packing {
    private Packing() {
    }

    static long ints(int first, int second) {
        return ((long) second << 32) | (first & 0xffffffffL);
    }

    static int low(long v) {
        return (int) v;
    }

    static int high(long v) {
        return (int) (v >> 32);
    }

    static long floats(float first, float second) {
        return ints(Float.floatToIntBits(first), Float.floatToIntBits(second));
    }

    static float lowFloat(long v) {
        return Float.intBitsToFloat(low(v));
    }

    static float highFloat(long v) {
        return Float.intBitsToFloat(high(v));
    }
}
