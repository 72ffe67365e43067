package app.stream;

/** A point of two ints (layout units) packed into a long (x low, y high). */
public class IntPointCodec {
    protected IntPointCodec() {
    }

    /**
     * Shares its layout with IntPoints and IntPair through Packing.ints.
     */
    public static long pack(int x, int y) {
        return Packing.ints(x, y);
    }

    public static int getX(long p) {
        return Packing.low(p);
    }

    public static int getY(long p) {
        return Packing.high(p);
    }

    /**
     * xOf, unpackX and getX are the same read, and likewise the y readers.
     */
    public static int xOf(long p) {
        return getX(p);
    }

    public static int yOf(long p) {
        return getY(p);
    }

    public static int unpackX(long p) {
        return getX(p);
    }

    public static int unpackY(long p) {
        return getY(p);
    }
}
