package com.calnodor.layout;

/** The cells (node type 7) directly held by a table row, in order. */
public class FieldRanges extends NodeCollection<TableCell> {
    FieldRanges(FieldNode row) {
        // false: only the cells held directly by the row, not those of nested tables.
        super(row, 7, false);
    }

    /** The cell at the index; a negative index counts from the last cell. */
    public TableCell get(int index) {
        return (TableCell) getNodeAt(index);
    }
}
