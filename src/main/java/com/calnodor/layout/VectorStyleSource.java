package com.calnodor.layout;

/** The computed CSS style an inline svg element inherits (its colours and font). */
class VectorStyleSource {
    /**
     * Fixed at construction; getStyle returns this same object every time.
     */
    private final BoxValue style;

    VectorStyleSource(BoxValue style) {
        this.style = style;
    }

    BoxValue getStyle() {
        return style;
    }
}
