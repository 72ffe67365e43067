package app.stream;

import java.awt.Point;

/** A position of two ints packed into a long (x low, y high), the layout of {@link IntPointCodec}. */
public final class PositionCodec {
    private PositionCodec() {
    }

    /**
     * Uses the IntPointCodec layout, so values pass between the two. It is not PointCodec's float
     * layout.
     */
    public static long encode(int x, int y) {
        return Packing.ints(x, y);
    }

    public static long encode(Point p) {
        return encode(p.x, p.y);
    }

    public static int xOf(long p) {
        return Packing.low(p);
    }

    public static int yOf(long p) {
        return Packing.high(p);
    }

    public static Point toPoint(long p) {
        return new Point(xOf(p), yOf(p));
    }
}
