package com.calnodor.layout;

/** The borders of a table cell, kept on the cell's attributes. */
public class BoxModel {
    /**
     * The cell whose attributes hold the borders.
     */
    private final TableCell cell;

    BoxModel(TableCell cell) {
        this.cell = cell;
    }
}
