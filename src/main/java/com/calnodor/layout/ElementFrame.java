package com.calnodor.layout;

/** One open element of ElementLayout's stack with its computed style and layout state. */
class ElementFrame {
    final Element2 element;
    private final BoxValue style;
    /** True when the element lays out as a block. */
    boolean block;
    /** The nearest block frame among the ancestors (or this one when it is a block). */
    ElementFrame blockAncestor;
    /** The direction of the containing block: 0 unset, 1 ltr, 2 rtl. */
    int blockDirection;
    /** The element's own direction: 0 unset, 1 ltr, 2 rtl. */
    int direction;
    /** 0 visible, 1 hidden, 2 not displayed. */
    int display;
    /** The tracked change an ins or del element stands for, made on first use. */
    RevisionInfo revision;

    /**
     * The fields other than element and style start as false, 0 or null and are set by the users
     * of the frame.
     */
    ElementFrame(Element2 element, BoxValue style) {
        this.element = element;
        this.style = style;
    }

    BoxValue getStyle() {
        return style;
    }
}
