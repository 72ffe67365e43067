package com.calnodor.layout;

/** A shape to measure with the placement of the groups around it. */
class ShapeContext {
    private final ImageInfo info;
    private final TransformBox parent;
    private final Object options;

    ShapeContext(ImageInfo info, TransformBox parent, Object options) {
        this.info = info;
        // A null parent becomes an empty transform, so getParent never returns null.
        this.parent = parent != null ? parent : TransformBox.empty();
        this.options = options;
    }

    ImageInfo getInfo() {
        return info;
    }

    TransformBox getParent() {
        return parent;
    }
}
