package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The columns of an equation matrix (the matrix effect's column list), one entry a column; the
 * writer groups runs of equal alignment.
 */
class MatrixColumns {

    private final ArrayList<MatrixColumn> columns = new ArrayList<>();

    void add(MatrixColumn column) {
        columns.add(column);
    }

    int size() {
        return columns.size();
    }

    int getCount() {
        return columns.size();
    }

    /**
     * Throws for an index outside 0 to size - 1.
     */
    MatrixColumn getColumn(int index) {
        return columns.get(index);
    }

    /**
     * A copy with its own list; the columns themselves are shared.
     */
    MatrixColumns duplicate() {
        MatrixColumns copy = new MatrixColumns();
        // A change to a shared column's alignment shows in both lists; adding a column to one list
        // does not.
        copy.columns.addAll(columns);
        return copy;
    }
}
