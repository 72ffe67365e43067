package graphics;

import app.stream.Polyline;

/** Builds paths from packed float points. */
public final class PathBuilder {
    private PathBuilder() {
    }

    public static Polyline fromPoints(long[] points, boolean closed, boolean filled) {
        // The points are packed floats, given in path order.
        return Polyline.fromPoints(points, closed, filled);
    }
}
