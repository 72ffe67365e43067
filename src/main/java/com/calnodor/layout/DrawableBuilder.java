package com.calnodor.layout;

import app.stream.IntRect;
import app.stream.ShapeGroup;

/**
 * Builds a box's drawing the way ColumnPart.getApsProperty does for a column: a group holding the
 * box's frame rectangle (shifted by the given offset), placed at the box's ascent and descent.
 * The box's own content is drawn by its children; only the frame is built here.
 */
class DrawableBuilder {
    private final Part box;
    private final long offset;

    DrawableBuilder(Part box, long offset) {
        this.box = box;
        this.offset = offset;
    }

    void build(DrawableResult result) throws Exception {
        ShapeGroup group = new ShapeGroup();
        // The rectangle starts at the offset cut to int; its other values are the box's left and
        // right margins.
        ShapeConverter.addRectangle(group, new IntRect((int) offset, 0, box.getLeftMargin(), box.getRightMargin()));
        // Positioned after the rectangle is added, from the box's ascent and descent.
        ShapeConverter.applyPosition(group, box.getAscent(), box.getDescent());
        result.setDrawable(group);
    }
}
