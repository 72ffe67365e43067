package app.stream;

import java.awt.Point;

/** Turns a packed int point into a {@link Point}. */
public final class PointConverter {
    private PointConverter() {
    }

    /**
     * Reads the int layout, not PointCodec's float layout.
     */
    public static Point toPoint(long p) {
        return new Point(IntPointCodec.getX(p), IntPointCodec.getY(p));
    }
}
