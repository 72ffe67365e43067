package com.calnodor.layout;

/** Where a paragraph stands in tables: its nesting depth, and whether it ends a cell or a row of an inner or outer table. */
class FieldLayoutFlags {
    /**
     * A new instance has depth 0 and every flag false.
     */
    int depth;
    boolean isInnerCell;
    boolean isInnerRowEnd;
    boolean isTableRowEnd;
}
