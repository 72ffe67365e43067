package com.app.data.store.table.core;

/** What happens to child rows when their parent row is removed. */
public enum ReferentialAction {
    /**
     * CASCADE is the default of a new ForeignKeyConstraint.
     */
    NONE,
    CASCADE,
    SET_NULL
}
