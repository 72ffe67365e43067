package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Measurer;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import java.util.ArrayList;

/**
 * Gathers the outline of a shape while it is drawn: the corners of each stroked or filled path's
 * bounds, of pictures and of given rectangles, as one point list (the wrap outline).
 */
class OutlineBuilder {
    private final MessageSink messages;
    private final ArrayList<Long> points = new ArrayList<>();
    private final Measurer measurer = new Measurer();

    OutlineBuilder(MessageSink messages) {
        this.messages = messages;
    }

    void addStroked(Polyline path) {
        addBounds(measurer.measure(path));
    }

    void addFilled(Polyline path) {
        addBounds(measurer.measure(path));
    }

    /** A picture covers its whole placed rectangle. */
    void addImage(byte[] data, Rect bounds) {
        addBounds(bounds);
    }

    void addBounds(Rect bounds) {
        // Null or empty bounds add no points, so a zero-size path or picture leaves the outline
        // unchanged.
        if (bounds == null || bounds.isEmpty()) {
            return;
        }
        // Four corners in the order top-left, top-right, bottom-right, bottom-left, each packed
        // into one long by PointCodec.
        points.add(PointCodec.of(bounds.getLeft(), bounds.getTop()));
        points.add(PointCodec.of(bounds.getRight(), bounds.getTop()));
        points.add(PointCodec.of(bounds.getRight(), bounds.getBottom()));
        points.add(PointCodec.of(bounds.getLeft(), bounds.getBottom()));
    }

    ImageSource getResult() {
        // The points are copied into a new array, so the builder's list stays as it is and can
        // keep growing after this call.
        long[] result = new long[points.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = points.get(i);
        }
        return new ImageSource(result);
    }
}
