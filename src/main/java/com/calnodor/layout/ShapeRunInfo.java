package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Rect;

/**
 * The decorations of a line part as ShapeConverter draws them: its box, the box outline, the
 * column marks and the paragraph borders. Lines carry no outline, marks or borders of their own
 * yet (nothing in the layout stores them), so only the box is known.
 */
class ShapeRunInfo {
    private final Part part;

    ShapeRunInfo(Part part) {
        this.part = part;
    }

    /** The outline around the line's box: none. */
    Edge getOutline() {
        // Always NONE, so no outline is drawn around the line.
        return Edge.NONE;
    }

    /** The line's box in points. */
    Rect getShape() throws Exception {
        // Converted again from the part's rectangle on every call.
        return Codes.toRect(part.getRect());
    }

    /** The x positions of the vertical marks across the line: none. */
    LineView.TabStops getColumns() {
        // An empty array, so no column marks are drawn.
        return new LineView.TabStops(new float[0]);
    }

    float getLineTop() throws Exception {
        return getShape().getTop();
    }

    float getLineBottom() throws Exception {
        return getShape().getBottom();
    }

    /**
     * Always false: getBorders and the four edges are not used for drawing borders.
     */
    boolean hasBorders() {
        return false;
    }

    Rect getBorders() throws Exception {
        // Gives the line's own box, since no border box is kept.
        return getShape();
    }

    Edge getBorderLeft() {
        return null;
    }

    Edge getBorderTop() {
        return null;
    }

    Edge getBorderRight() {
        return null;
    }

    Edge getBorderBottom() {
        return null;
    }

    /** The borders go on into the next line (one border box for several lines). */
    boolean isContinued() {
        return false;
    }
}
