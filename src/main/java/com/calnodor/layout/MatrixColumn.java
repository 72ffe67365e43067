package com.calnodor.layout;

/**
 * One column of an equation matrix: its horizontal alignment code.
 */
class MatrixColumn {

    private final int alignment;

    MatrixColumn(int alignment) {
        this.alignment = alignment;
    }

    int getAlignment() {
        return alignment;
    }
}
