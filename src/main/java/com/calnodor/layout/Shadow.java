package com.calnodor.layout;

/** The shading of a table cell, kept on the cell's attributes. */
public class Shadow {
    /**
     * The cell whose attributes hold the shading, fixed at construction.
     */
    private final TableCell cell;

    Shadow(TableCell cell) {
        this.cell = cell;
    }
}
