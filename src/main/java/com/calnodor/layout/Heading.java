package com.calnodor.layout;

/** The heading label of a line's row (a line number), drawn as a row heading. */
class Heading {
    private final int row;
    private final String label;

    Heading(int row, String label) {
        this.row = row;
        this.label = label;
    }

    int getRow() {
        return row;
    }

    String getLabel() {
        return label;
    }
}
