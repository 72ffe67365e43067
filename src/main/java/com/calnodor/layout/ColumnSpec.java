package com.calnodor.layout;

/**
 * The width demand of one cell (or of a row's leading/trailing empty grid columns) in the table
 * column layout (ColumnLayout): the cell, its first grid column, its row and its kind (-1 leading
 * empty columns, 0 a cell, 1 trailing empty columns), with its minimum and maximum widths.
 */
class ColumnSpec {
    final LayoutContext cell;
    final int start;
    final int row;
    final int kind;
    /**
     * Start at 0; unlike the final fields they are filled in after construction.
     */
    int minWidth;
    int maxWidth;

    ColumnSpec(LayoutContext cell, int start, int row, int kind) {
        this.cell = cell;
        this.start = start;
        this.row = row;
        this.kind = kind;
    }
}
