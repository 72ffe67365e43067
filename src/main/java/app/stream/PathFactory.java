package app.stream;

/** Builds paths from points. */
public final class PathFactory {
    private PathFactory() {
    }

    /** An open path through the points. */
    public static Polyline createPath(long[] points) {
        return new Polyline(points);
    }
}
