package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Polyline;
import app.stream.Rect;
import app.stream.ResultValue;
import app.stream.SolidResult;
import app.stream.StrokeStyle;
import java.util.ArrayList;

/**
 * Collects the border lines of paragraphs, lines and cells (ShapeConverter calls it the path
 * builder of a run group) and hands them to the drawing as a group. The mode tells the layer's use
 * (0 panel, 2 borders, 3 separator lines); it does not change how a line is drawn.
 */
class BorderLayer {
    private final int mode;
    private final ArrayList<Polyline> lines = new ArrayList<>();

    BorderLayer(int mode) {
        this.mode = mode;
    }

    int getMode() {
        return mode;
    }

    /**
     * Starts the borders of the next row or line (DrawingVisitor calls it before each table row);
     * the lines collected so far stay until drawTo hands them to the drawing.
     */
    void reset() {
    }

    /** Starts the borders of the next line; the lines collected so far are kept. */
    void nextLine() {
    }

    boolean hasContent() {
        return !lines.isEmpty();
    }

    /** Adds the four sides of the rectangle, each drawn with its own edge (an invisible edge adds nothing). */
    void setBorders(Rect rect, Edge left, Edge top, Edge right, Edge bottom) {
        // A null rectangle adds nothing.
        if (rect == null) {
            return;
        }
        float l = rect.getLeft();
        float t = rect.getTop();
        float r = rect.getRight();
        float b = rect.getBottom();
        // Each side is its own line so it takes its own colour and width; the corners are drawn by
        // both sides that meet there.
        addLine(top, PointCodec.of(l, t), PointCodec.of(r, t));
        addLine(right, PointCodec.of(r, t), PointCodec.of(r, b));
        addLine(bottom, PointCodec.of(l, b), PointCodec.of(r, b));
        addLine(left, PointCodec.of(l, t), PointCodec.of(l, b));
    }

    /** Same as setBorders. */
    void addBorders(Rect rect, Edge left, Edge top, Edge right, Edge bottom) {
        setBorders(rect, left, top, right, bottom);
    }

    /**
     * A cell's sides, in the order DrawingVisitor hands them (the cell borders' sides 1 left, 2 right,
     * 3 top, 0 bottom), and its two diagonals (top-left to bottom-right, bottom-left to top-right).
     */
    void addCell(Rect rect, Edge left, Edge right, Edge top, Edge bottom, Edge diagonalDown, Edge diagonalUp, int position) {
        setBorders(rect, left, top, right, bottom);
        // Diagonals need the rectangle too; a null one has already added nothing.
        if (rect != null) {
            addLine(diagonalDown, PointCodec.of(rect.getLeft(), rect.getTop()), PointCodec.of(rect.getRight(), rect.getBottom()));
            addLine(diagonalUp, PointCodec.of(rect.getLeft(), rect.getBottom()), PointCodec.of(rect.getRight(), rect.getTop()));
        }
    }

    private void addLine(Edge edge, long from, long to) {
        // A null, hidden or zero-width edge adds no line.
        if (edge == null || !edge.isVisible() || edge.getWidth() <= 0) {
            return;
        }
        Polyline line = Polyline.line(from, to);
        // A border with no colour of its own (unset or automatic) is drawn black.
        ResultValue color = edge.getColor() != null && !edge.getColor().isEmpty() && !edge.getColor().isAuto()
                ? edge.getColor() : ResultValue.DEFAULT;
        line.setStroke(new StrokeStyle(new SolidResult(color), edge.getWidth()));
        lines.add(line);
    }

    /** Moves the collected lines. */
    void translate(float dx, float dy) {
        for (Polyline line : lines) {
            long[] points = line.getPoints();
            if (points != null) {
                for (int i = 0; i < points.length; i++) {
                    // Points are packed longs, unpacked, moved and repacked: (10, 20) moved by (5,
                    // -2) becomes (15, 18).
                    points[i] = PointCodec.of(PointCodec.x(points[i]) + dx, PointCodec.y(points[i]) + dy);
                }
            }
        }
    }

    /** The collected lines as a group; the layer is empty afterwards. */
    Group build() {
        Group group = new Group();
        for (Polyline line : lines) {
            group.add(line);
        }
        // Cleared so that the same lines never go into a second group.
        lines.clear();
        return group;
    }

    /** Adds the collected lines to the drawing's current group and empties the layer. */
    void drawTo(PositionedFrame frame) {
        for (Polyline line : lines) {
            frame.add(line);
        }
        // Cleared so that the same lines are not drawn twice.
        lines.clear();
    }
}
