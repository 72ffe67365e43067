/*
 * Steps through a flow box's frames from its first child along getNext links. Call moveNext before
 * reading current.
 */
package com.calnodor.layout;

/** Walks the frames (cells) of a flow box in order. */
class FrameIterator {
    private LayoutFrame next;
    private LayoutFrame current;

    private FrameIterator(LayoutFrame first) {
        this.next = first;
    }

    static FrameIterator of(FlowBox box) {
        return new FrameIterator(box.getFirstChild());
    }

    /**
     * Stops at the first sibling that is not a LayoutFrame. Returns false once current is null.
     */
    boolean moveNext() {
        current = next;
        if (current != null) {
            Part following = current.getNext();
            next = following instanceof LayoutFrame ? (LayoutFrame) following : null;
        }
        return current != null;
    }

    LayoutFrame current() {
        return current;
    }
}
