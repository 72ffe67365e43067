package com.calnodor.layout;

/**
 * Walks the grid columns of a table row by row: each row starts after its leading grid columns,
 * and each cell takes as many grid columns as it spans.
 */
class RowGridCursor {
    private final int[] columns;
    private FieldNode row;
    private TableCell nextCell;

    RowGridCursor(Table table) {
        // First pass: the grid has as many columns as the widest row, counting the leading and
        // trailing grid. For example, 1 before, cells spanning 2 and 1, and 1 after give 5.
        int count = 0;
        for (FieldNode r = table.buildChildMarkup(); r != null; r = r.getNextSibling3()) {
            int total = r.getProps().getGridBeforeCount() + r.getProps().getGridAfterCount();
            for (TableCell cell = r.getFirstChild2(); cell != null; cell = cell.getNext()) {
                total += CellUtil.getColumnSpan(cell);
            }
            count = Math.max(count, total);
        }
        // Second pass: columns that no single-column cell sets stay 0.
        this.columns = new int[count];
        for (FieldNode r = table.buildChildMarkup(); r != null; r = r.getNextSibling3()) {
            int column = r.getProps().getGridBeforeCount();
            for (TableCell cell = r.getFirstChild2(); cell != null; cell = cell.getNext()) {
                int span = CellUtil.getColumnSpan(cell);
                // A cell that the next one is merged into (3030 = 2) takes more than its column.
                if (span == 1 && (cell.getNext() == null || cell.getNext().getState().getHorizontalMerge() != 2)) {
                    // Where several cells set the same column, the widest one wins.
                    this.columns[column] = Math.max(this.columns[column], cell.getState().getWidth());
                }
                column += span;
            }
        }
    }

    /**
     * The width in twips of the grid the row leaves out before its cells (after them when after is set): its own
     * (4250, 4260), else that of the grid columns it leaves out (5104, 5105) as the table's cells give them.
     */
    static int getSkippedWidth(FieldNode row, boolean after) {
        Config props = row.getProps();
        int width = after ? props.getGridAfterWidth() : props.getGridBeforeWidth();
        int count = after ? props.getGridAfterCount() : props.getGridBeforeCount();
        // An explicit width wins. With no skipped columns, the stored width is returned as it is.
        if (width > 0 || count == 0) {
            return width;
        }
        RowGridCursor grid = new RowGridCursor(row.getParentTable());
        grid.moveToRow(row);
        // The trailing grid starts after every cell. For example, 1 before and cells spanning 2
        // and 1 put it at column 4.
        int column = after ? grid.getStartColumn() : 0;
        while (after && grid.nextCell != null) {
            column += grid.nextCellWidth();
        }
        int sum = 0;
        // The sum stays within the grid array, even when the counts reach past it.
        for (int i = column; i < column + count && i < grid.columns.length; i++) {
            sum += grid.columns[i];
        }
        return sum;
    }

    /** The width in twips of each grid column, as the cells that take a single column give it; 0 when none does. */
    int[] getColumns() {
        return this.columns;
    }

    void moveToRow(FieldNode row) {
        this.row = row;
        // Must be called before getStartColumn or nextCellWidth.
        this.nextCell = row.getFirstChild2();
    }

    /** The grid column where the row's first cell starts. */
    int getStartColumn() {
        return this.row.getProps().getGridBeforeCount();
    }

    /** The grid columns the next cell of the row takes; the cursor moves past it. */
    int nextCellWidth() {
        TableCell cell = this.nextCell;
        // Throws NullPointerException when called after the row's last cell.
        this.nextCell = cell.getNext();
        return CellUtil.getColumnSpan(cell);
    }
}
