/*
 * Builds row keys from column values looked up by name. It checks a unique or primary-key
 * constraint by comparing the keys of every row in a table. sameColumns and names compare and
 * print column sets for these checks and their messages.
 */
package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keys are the values of some columns of a row, read by column name, as a list.
 */
final class KeyUtil {
    private KeyUtil() {
    }

    static List<Object> keyOf(Column[] columns, Row row) {
        List<Object> key = new ArrayList<>(columns.length);
        for (Column c : columns) {
            int index = row.getTable().getColumns().indexOf(c.getName());
            // A column the row's table lacks gives null in that key slot, so key positions always
            // follow the columns array.
            key.add(index < 0 ? null : row.getValues()[index]);
        }
        return key;
    }

    static boolean sameColumns(Column[] a, Column[] b) {
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; i++) {
            // Names compare without case but in order: [A, B] matches [a, b] but not [B, A].
            if (!a[i].getName().equalsIgnoreCase(b[i].getName()))
                return false;
        }
        return true;
    }

    static String names(Column[] columns) {
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++)
            names[i] = columns[i].getName();
        return Arrays.toString(names);
    }

    static void checkUnique(UniqueConstraint constraint, Item table) throws ConstraintException {
        List<List<Object>> seen = new ArrayList<>();
        for (Row row : table.getRows()) {
            List<Object> key = keyOf(constraint.getColumns(), row);
            // A primary key rejects nulls before the duplicate check; the message names the first
            // null column.
            if (constraint.isPrimaryKey() && key.contains(null))
                throw new ConstraintException("Column '" + constraint.getColumns()[key.indexOf(null)].getName() + "' does not allow nulls.");
            // Keys are lists compared element by element, so two rows whose non-primary unique
            // columns are all null count as duplicates. The search is linear, so the check grows
            // quadratically with row count.
            if (seen.contains(key))
                throw new ConstraintException("Column(s) " + names(constraint.getColumns()) + " are not unique: " + key);
            seen.add(key);
        }
    }
}
