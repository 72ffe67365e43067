package com.calnodor.layout;

/**
 * What DocumentLayout.createNode builds a cursor over: the first and last box of a run of layout
 * boxes. CreateNode has no caller in the tree and nothing implements this yet.
 */
interface CursorSource {
    /**
     * Start and end belong to one run; the start comes first.
     */
    LayoutBox getStartBox();

    LayoutBox getEndBox();
}
