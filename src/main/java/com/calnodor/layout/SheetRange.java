package com.calnodor.layout;

/**
 * The range a sheet is currently laying out (Sheet.getCurrent, FrameWrapper.refreshCurrentRange):
 * the part it targets, invalidated after the range is reset.
 * Worked out from FrameWrapper alone; nothing in the tree opens a range yet.
 */
class SheetRange {
    private Part target;

    /**
     * Callers invalidate the part this returns after they reset the range.
     */
    Part getTarget() {
        return target;
    }

    /** A range keeps nothing beyond its target, which the caller still invalidates after the reset. */
    void reset() {
    }
}
