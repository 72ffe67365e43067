package com.calnodor.layout;

import app.stream.Rect;

/** The separator line of a page (above its notes): its rectangle, its four edges, and whether it is drawn over the content. */
class SeparatorLine {
    private final Rect rect;
    private final Edge top;
    private final boolean onTop;

    /**
     * The other three edges are not held; their getters always return null.
     */
    SeparatorLine(Rect rect, Edge top, boolean onTop) {
        this.rect = rect;
        this.top = top;
        this.onTop = onTop;
    }

    Rect getRect() {
        return rect;
    }

    boolean isOnTop() {
        return onTop;
    }

    Edge getLeft() {
        return null;
    }

    /** The line itself is the top edge of its rectangle. */
    Edge getTop() {
        return top;
    }

    Edge getRight() {
        return null;
    }

    Edge getBottom() {
        return null;
    }
}
