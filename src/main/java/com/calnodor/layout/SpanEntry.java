package com.calnodor.layout;

/** A cell spanning several columns, put off by TableLayout until the single cells are measured. */
class SpanEntry {
    private final TableCell cell;
    private final int firstColumn;
    private final int columnSpan;

    SpanEntry(TableCell cell, int firstColumn) {
        this.cell = cell;
        this.firstColumn = firstColumn;
        // The span is read once, at construction. A later change to the cell's span is not seen by
        // the entry or by SpanComparator's ordering.
        this.columnSpan = CellUtil.getColumnSpan(cell);
    }

    TableCell getCell() {
        return cell;
    }

    int getFirstColumn() {
        return firstColumn;
    }

    int getColumnSpan() {
        return columnSpan;
    }
}
