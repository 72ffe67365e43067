/*
 * Validates a row against these columns: it builds the row's key, rejects a primary key with any
 * null part, then rejects the row if the table's key index already holds an equal key (equal
 * values or equal text, so 1 and "1" clash).
 */
package com.app.data.store.table.core;

import java.util.List;

/**
 * No two rows may hold the same values in these columns; a primary key also refuses nulls.
 */
public class UniqueConstraint extends Constraint {
    private final Column[] columns;
    private final boolean primaryKey;

    public UniqueConstraint(Column[] columns, boolean primaryKey) {
        super(null);
        this.columns = columns;
        this.primaryKey = primaryKey;
    }

    public Column[] getColumns() {
        return columns;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    @Override
    void check(Row row) throws ConstraintException {
        List<Object> key = KeyUtil.keyOf(columns, row);
        if (primaryKey && key.contains(null))
            throw new ConstraintException("Column '" + columns[key.indexOf(null)].getName() + "' does not allow nulls.");
        // Null parts are not skipped for a non-primary key, so a key with a null matches an
        // existing row with null in the same place.
        if (getTable().getIndexes().indexFor(columns).contains(key))
            throw new ConstraintException("Column(s) " + KeyUtil.names(columns) + " are constrained to be unique. Value " + key + " is already present.");
    }
}
