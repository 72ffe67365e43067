package com.calnodor.layout;

/**
 * A group that holds flow boxes across elements (BoxNode.prevBox/nextBox cross into neighbouring
 * chains only inside one; NodeUtil asks it for the target before a box; ColumnBox2 asks whether it
 * is top level). A page's text column (ColumnPart), a header or footer box (ContentBox) and the
 * part of a text box (ParagraphPart) are ones.
 */
interface FlowContainer {
    Part findTargetOf(Part start);

    boolean isTopLevel() throws Exception;

    /** The node type of the container is its group type (ItemAligner asks NodeKinds.isUnaligned). */
    default int getNodeType() {
        // Only a Part may implement this interface; any other implementer throws
        // ClassCastException here.
        return ((Part) this).getType();
    }
}
