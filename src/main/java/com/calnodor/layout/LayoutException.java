package com.calnodor.layout;

/** Stops the automatic width layout of a table (TableLayoutEngine); the table keeps its widths. */
class LayoutException extends RuntimeException {
    /**
     * It is unchecked, so it passes up through the layout code with no throws clauses.
     */
    LayoutException(String message) {
        super(message);
    }
}
