package com.calnodor.layout;

/**
 * One column of an equation matrix: its horizontal alignment code.
 */
class MatrixColumn {

    private int alignment;

    /**
     * Alignment 0 unless given.
     */
    MatrixColumn() {
    }

    MatrixColumn(int alignment) {
        this.alignment = alignment;
    }

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int value) {
        alignment = value;
    }

    /**
     * A new column with the same alignment, separate from this one.
     */
    MatrixColumn copy() {
        return new MatrixColumn(alignment);
    }
}
