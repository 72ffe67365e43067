package com.calnodor.layout;

import app.stream.Rect;

/**
 * Gathers the boxes of consecutive runs with a character border into one box and draws its border
 * when applied. The depth is the number of boxes kept at once (1: one box at a time).
 */
class ClipStack {
    private final int depth;
    private Rect rect;
    private Edge left;
    private Edge right;
    private Edge top;
    private Edge bottom;

    ClipStack(int depth) {
        this.depth = depth;
    }

    /** A box is gathered and not drawn yet. */
    boolean isActive() {
        return rect != null;
    }

    void reset() {
        rect = null;
        left = right = top = bottom = null;
    }

    /** Adds a run's box with the edges of its sides (a side of Edge.NONE is left open). */
    void clip(Rect box, Edge left, Edge right, Edge top, Edge bottom) {
        // The first box starts the union; later boxes widen it to cover every run gathered.
        rect = rect == null ? box : Rect.union(rect, box);
        // The left edge is the first run's; right, top and bottom follow the last run added.
        if (this.left == null) {
            this.left = left;
        }
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    /** Draws the gathered box's border and starts afresh. */
    void apply(PositionedFrame canvas) {
        if (rect != null) {
            BorderLayer layer = new BorderLayer(0);
            layer.setBorders(rect, left, top, right, bottom);
            layer.drawTo(canvas);
        }
        // Reset even when nothing was gathered, so the next run starts a new box.
        reset();
    }
}
