package com.calnodor.layout;

/** The rows (node type 6) directly held by a table, in order. */
public class RowCollection extends NodeCollection<FieldNode> {
    RowCollection(Table table) {
        // The false flag keeps the collection to direct children, so rows of nested tables are not
        // counted.
        super(table, 6, false);
    }

    /** The row at the index; a negative index counts from the last row. */
    public FieldNode get(int index) {
        return (FieldNode) getNodeAt(index);
    }

    /** Same as get. */
    public FieldNode getRow(int index) {
        return get(index);
    }
}
