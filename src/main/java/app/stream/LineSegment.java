package app.stream;

/** A straight line between two packed float points. */
public class LineSegment extends Polyline {
    public LineSegment(long from, long to) {
        // A polyline of exactly two points, from first and to second.
        super(new long[] { from, to });
    }

    public static LineSegment create(long from, long to) {
        return new LineSegment(from, to);
    }
}
