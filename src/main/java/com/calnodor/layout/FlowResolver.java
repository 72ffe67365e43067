package com.calnodor.layout;

/**
 * Decides what happens to the first flow box of a column that does not fit the space left
 * (ColumnBox2): 0 it stays (it may be split at a line), 5 it cannot stay and moves on.
 * A box that fits on one line cannot be split, so it moves on; others stay.
 */
class FlowResolver {
    private FlowResolver() {
    }

    static int resolve(FlowBox flow, int space, boolean force) throws Exception {
        // With no space left at all, the box moves on even when it could be split.
        if (space <= 0 || flow.fitsOnLine()) {
            return 5;
        }
        return 0;
    }
}
