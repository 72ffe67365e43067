package com.calnodor.layout;

/** One grid column of the table column layout (ColumnLayout): the width given to it. */
class ColumnSlot {
    /**
     * ColumnSizer.computeColumns sets this; it stays 0 before that.
     */
    int preferredWidth;
}
