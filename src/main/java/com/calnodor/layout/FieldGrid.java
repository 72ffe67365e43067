package com.calnodor.layout;

/** The formatting of a table row, kept on the row's attributes. */
public class FieldGrid {
    private final FieldNode row;

    FieldGrid(FieldNode row) {
        this.row = row;
    }

    /** Drops all the row's direct formatting. */
    void clearAll() {
        this.row.getProps().clearFormatting();
    }
}
