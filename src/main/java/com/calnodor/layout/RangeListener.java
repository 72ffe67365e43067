package com.calnodor.layout;

/** A copy filter (SelectionApplier) that is also told of the range the copy made. */
interface RangeListener extends NodeFilter {
    /**
     * Called with the range that was copied and the range its copy made.
     */
    void onRangeChanged(ElementCollection source, ElementCollection modified) throws Exception;
}
