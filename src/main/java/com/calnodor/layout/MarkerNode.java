package com.calnodor.layout;

import app.stream.Rect;

/** A mark drawn struck through (a deleted paragraph mark): its box. */
class MarkerNode extends FormFieldNode {
    MarkerNode(Part node) {
        super(node);
    }

    /**
     * Gives getBox() unchanged, along with any exception it throws.
     */
    Rect getRect() throws Exception {
        return getBox();
    }
}
