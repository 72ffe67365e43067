package app.stream;

/** Reads the x and y of a packed int point (layout units); the layout of {@link IntPointCodec}. */
public final class PackedPoint {
    private PackedPoint() {
    }

    public static int getX(long p) {
        return Packing.low(p);
    }

    public static int getY(long p) {
        return Packing.high(p);
    }
}
