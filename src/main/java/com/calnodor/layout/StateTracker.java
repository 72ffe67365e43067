package com.calnodor.layout;

/**
 * The walk position of LayoutWalker over its range: every node is visited at its start, then its
 * children, then at its end, in document order, up to the range's end position. A handler that
 * moves the cursor to a node's end (Cursor.moveToEnd) skips that node's children.
 */
class StateTracker {
    private final ElementCollection range;
    private Cursor position;

    StateTracker(ElementCollection range) {
        this.range = range;
    }

    /** Back before the range's first position. */
    void begin() {
        position = null;
    }

    Cursor cursor() {
        return position;
    }

    /**
     * Steps to the next start or end of a node; false once the range's end was visited. The walker
     * passes skip when the position produced no box (both step the same way).
     */
    boolean advance(boolean skip) {
        if (position == null) {
            // The walk starts from a copy of the range start, so moving it leaves the range alone.
            // A start with no node ends the walk at once.
            position = range.getStart().copy();
            return !position.hasNoNode();
        }
        // Checked before moving, so the end position itself is still visited once.
        if (position.equalsPosition(range.getEnd())) {
            return false;
        }
        boolean moved = position.moveTo(null, true, true, true, false, true);
        // A node that is not composite is visited once, at its start (the walker's handlers of
        // runs, symbols and marks emit on every visit); the step to its end is passed over, and
        // when that end is the range's end the walk is over.
        while (moved && !position.hasNoNode() && position.isAtTextEnd()) {
            if (position.equalsPosition(range.getEnd())) {
                return false;
            }
            moved = position.moveTo(null, true, true, true, false, true);
        }
        // False when the cursor can move no further.
        return moved;
    }
}
