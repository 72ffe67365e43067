package com.calnodor.layout;

/**
 * A drawing object held in a column's text, as FrameWrapper's refresh handlers read it: its shape
 * kind and object kind (node kind codes), its anchor style (inline or floating) and the column it
 * sits in. A holder; nothing in the tree creates one yet.
 */
class InlineShape {
    private final int shapeKind;
    private final int objectKind;
    private final FloatStyle anchor;
    private final ColumnPart parent;

    /**
     * Stores the values as given and checks nothing, so a null anchor or parent is kept and
     * returned as it is.
     */
    InlineShape(int shapeKind, int objectKind, FloatStyle anchor, ColumnPart parent) {
        this.shapeKind = shapeKind;
        this.objectKind = objectKind;
        this.anchor = anchor;
        this.parent = parent;
    }

    int getShapeKind() {
        return shapeKind;
    }

    int getObjectKind() {
        return objectKind;
    }

    FloatStyle getAnchor() {
        return anchor;
    }

    ColumnPart getParent() {
        return parent;
    }
}
