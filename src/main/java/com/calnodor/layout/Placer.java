package com.calnodor.layout;

/**
 * Places one box of a floater's run in the height given (ColumnFloater.layoutNodes) and gives back
 * the box the run goes on from. Nothing splits a box here, so the placed box itself is the
 * result.
 */
class Placer {
    private Box result;

    void place(Box box, int height, boolean force) {
        result = box;
    }

    Box getResult() {
        return result;
    }
}
