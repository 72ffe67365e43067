package app.stream;

/** Packs and reads points of two ints; the layout of {@link IntPointCodec}. */
public class Points extends IntPointCodec {
    protected Points() {
    }

    /**
     * Reads ints, so these are not for points packed by PointCodec.
     */
    public static int x(long p) {
        return getX(p);
    }

    public static int y(long p) {
        return getY(p);
    }
}
