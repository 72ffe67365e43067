package app.stream;

/** Packs and reads points of two ints; the layout of {@link IntPointCodec}. */
public class Points {
    protected Points() {
    }

    public static long pack(int x, int y) {
        return Packing.ints(x, y);
    }

    public static int getX(long p) {
        return Packing.low(p);
    }

    public static int getY(long p) {
        return Packing.high(p);
    }

    public static int x(long p) {
        return getX(p);
    }

    public static int y(long p) {
        return getY(p);
    }
}
