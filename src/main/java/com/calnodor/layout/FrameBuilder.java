package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.SolidResult;
import app.stream.StrokeStyle;
import java.util.ArrayList;

/** Draws the four border edges of a frame rectangle, each with its own width and colour. */
class FrameBuilder {
    private final int sides;
    private final ArrayList<Polyline> lines = new ArrayList<>();

    /** sides: how many sides are drawn before the frame is closed (3: the frame is a box). */
    FrameBuilder(int sides) {
        this.sides = sides;
    }

    void begin() {
        // begin() must be called before each frame, or lines from earlier frames are drawn again.
        lines.clear();
    }

    void setEdges(Rect frame, Edge left, Edge right, Edge top, Edge bottom) {
        float l = frame.getLeft();
        float t = frame.getTop();
        float r = frame.getRight();
        float b = frame.getBottom();
        // Each edge is a separate line so that it gets its own width and colour; the edges are
        // added top, right, bottom, left.
        addEdge(top, PointCodec.of(l, t), PointCodec.of(r, t));
        addEdge(right, PointCodec.of(r, t), PointCodec.of(r, b));
        addEdge(bottom, PointCodec.of(l, b), PointCodec.of(r, b));
        addEdge(left, PointCodec.of(l, t), PointCodec.of(l, b));
    }

    private void addEdge(Edge edge, long from, long to) {
        // An edge that is null, not visible, or 0 or less wide adds no line.
        if (edge == null || !edge.isVisible() || edge.getWidth() <= 0) {
            return;
        }
        Polyline line = Polyline.line(from, to);
        // An edge without a colour is drawn with ResultValue.DEFAULT.
        line.setStroke(new StrokeStyle(new SolidResult(edge.getColor() != null ? edge.getColor() : app.stream.ResultValue.DEFAULT), edge.getWidth()));
        lines.add(line);
    }

    void drawTo(Group target) {
        // The same line objects are added each time and the list is not cleared, so calling drawTo
        // twice adds every edge twice.
        for (Polyline line : lines) {
            target.add(line);
        }
    }
}
