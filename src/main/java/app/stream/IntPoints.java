package app.stream;

/** Packs and reads points of two ints; the layout of {@link IntPointCodec}. */
public final class IntPoints {
    private IntPoints() {
    }

    public static long pack(int x, int y) {
        return Packing.ints(x, y);
    }

    /**
     * Only y is read here. Read x with IntPointCodec.getX.
     */
    public static int getY(long p) {
        return Packing.high(p);
    }
}
