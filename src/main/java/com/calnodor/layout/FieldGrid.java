package com.calnodor.layout;

/** The formatting of a table row, kept on the row's attributes. */
public class FieldGrid {
    private final FieldNode row;

    FieldGrid(FieldNode row) {
        this.row = row;
    }

    /** The row's borders by border type. */
    EdgeSet getBorders() {
        // A new EdgeSet is made over the row's properties on each call.
        return new EdgeSet(this.row.getProps());
    }

    /** Drops all the row's direct formatting. */
    void clearAll() {
        this.row.getProps().clearFormatting();
    }
}
