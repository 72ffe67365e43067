package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Polyline;

/** Draws a straight line with the shape's line into the state's content. */
final class LineDrawer {
    private LineDrawer() {
    }

    static void draw(ShapeState state, long from, long to) {
        // Without a frame stroke nothing is drawn and the content is left unchanged.
        if (state.getFrameStroke() == null) {
            return;
        }
        Polyline line = Polyline.line(from, to);
        line.setStroke(state.getFrameStroke());
        state.getContent().add(line);
    }
}
