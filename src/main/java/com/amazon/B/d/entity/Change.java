package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ContentKind2;

/**
 * A recorded change to a tracked content: text or an element at an offset.
 */
public interface Change {

    int getOffset();

    void setOffset(int anOffset);

    int getLength();

    /**
     * @return whether the change is text or an element.
     */
    ContentKind2 getKind();

    /**
     * The position is the offset, so setOffset moves both.
     */
    default int getPosition() {
        return getOffset();
    }
}
