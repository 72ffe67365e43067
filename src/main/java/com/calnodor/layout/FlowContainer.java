package com.calnodor.layout;

/**
 * A group that holds flow boxes across elements (BoxNode.prevBox/nextBox cross into neighbouring
 * chains only inside one; NodeUtil asks it for the target before a box; ColumnBox2 asks whether it
 * is top level). GUESS: nothing in the tree implements it yet, so Box.getContainer() is null.
 */
interface FlowContainer {
    Part findTargetOf(Part start) throws Exception;

    boolean isTopLevel() throws Exception;
}
