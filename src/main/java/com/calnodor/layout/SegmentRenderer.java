package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;

/** Draws the segments of a shape's geometry into the state's content with the shape's fill and line. */
class SegmentRenderer {
    private final ShapeState state;

    SegmentRenderer(ShapeState state) {
        this.state = state;
    }

    /** Draws one segment; position[0] is advanced past its points. */
    void render(Segment segment, int[] position) {
        // Cloned so the segment's own points stay untransformed when it is drawn again.
        long[] points = segment.getPoints().clone();
        state.getCoordinates().transformPoints(points, false);
        Polyline path = new Polyline(points, segment.isClosed(), segment.isClosed() && state.getFill() != null);
        // Open segments get no fill, only the frame line.
        if (segment.isClosed()) {
            path.setFill(state.getFill());
        }
        path.setStroke(state.getFrameStroke());
        state.getContent().add(path);
        // Advances by the array length: a segment of 4 points adds 4.
        position[0] += points.length;
    }
}
