package stream;

import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;

/** A region to paint: the outline of a box, or a line between two packed float points. */
public class Region extends Polyline {
    private Region(long[] points, boolean closed) {
        super(points, closed, false);
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left, and the outline closes back to
     * the first.
     */
    public static Region of(Rect r) {
        return new Region(new long[] { PointCodec.pack(r.getLeft(), r.getTop()), PointCodec.pack(r.getRight(), r.getTop()),
            PointCodec.pack(r.getRight(), r.getBottom()), PointCodec.pack(r.getLeft(), r.getBottom()) }, true);
    }

    /**
     * Two points left open: a line segment, not a shape.
     */
    public static Region of(long from, long to) {
        return new Region(new long[] { from, to }, false);
    }
}
