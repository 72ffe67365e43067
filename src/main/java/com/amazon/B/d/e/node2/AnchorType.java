package com.amazon.B.d.e.node2;

/**
 * Kinds of anchors.
 */
public enum AnchorType {

    /**
     * An anchor at a position inside the book's own content.
     */
    INTERNAL_POSITION,

    EXTERNAL_LINK
}
