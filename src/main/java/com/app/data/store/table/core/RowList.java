package com.app.data.store.table.core;

import java.util.ArrayList;

/**
 * The rows of a table in order; {@link #insert(Object[])} checks the table's constraints.
 */
public class RowList extends ArrayList<Row> {
    private final Item table;

    RowList(Item table) {
        this.table = table;
    }

    /** Adds a row holding the values, in column order. */
    public Row insert(Object[] values) throws ConstraintException, DataException {
        Row row = new Row(table);
        // Values beyond the column count are dropped; columns without a value are left unset on
        // the row.
        int count = Math.min(values.length, table.getColumns().size());
        for (int i = 0; i < count; i++)
            row.setValue(i, values[i]);
        RecordOps.insert(table, this, row);
        return row;
    }
}
