package com.calnodor.layout;

/**
 * A run box that stands for a reference with an id (LayoutBox.canMerge: such a run never merges
 * with the run before it). No box class in the tree carries a reference id yet, so nothing
 * implements it.
 */
interface ReferenceRun {
    /**
     * The id of the reference this run stands for.
     */
    int getReferenceId();
}
