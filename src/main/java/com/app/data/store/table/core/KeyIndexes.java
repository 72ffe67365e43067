package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds a table's rows by the values of some of its columns. Keys compare equal when their values
 * do, or, for values of different types, when their text does (a key read from XML is text).
 */
public class KeyIndexes {
    private final Item table;

    KeyIndexes(Item table) {
        this.table = table;
    }

    public KeyIndex indexFor(Column[] columns) {
        // A new KeyIndex is made on each call and scans the rows each time; a null column array
        // counts as no columns.
        return new KeyIndex(columns == null ? new Column[0] : columns);
    }

    public class KeyIndex {
        private final Column[] columns;

        KeyIndex(Column[] columns) {
            this.columns = columns;
        }

        /** Position of the first row with this key, or -1; a key of no columns finds no row. */
        public int positionOf(List<Object> key) {
            List<Row> rows = table.getRows();
            // No columns means no key, so even an empty key list finds no row.
            if (columns.length == 0)
                return -1;
            for (int i = 0; i < rows.size(); i++) {
                if (matches(KeyUtil.keyOf(columns, rows.get(i)), key))
                    return i;
            }
            return -1;
        }

        /** Positions of all rows with this key, last first, so they can be removed in turn. */
        public List<Integer> positionsOf(List<Object> key) {
            List<Integer> positions = new ArrayList<>();
            List<Row> rows = table.getRows();
            // Walking from the end means removing each position in turn leaves the rest valid.
            for (int i = rows.size() - 1; i >= 0 && columns.length > 0; i--) {
                if (matches(KeyUtil.keyOf(columns, rows.get(i)), key))
                    positions.add(i);
            }
            return positions;
        }

        public boolean contains(List<Object> key) {
            return positionOf(key) >= 0;
        }
    }

    static boolean matches(List<Object> a, List<Object> b) {
        // Keys of different lengths never match.
        if (a.size() != b.size())
            return false;
        for (int i = 0; i < a.size(); i++) {
            // Values of different types compare by text: Long 5 and Integer 5 match, as do Integer
            // 5 and "5".
            Object x = a.get(i), y = b.get(i);
            // A null part matches only a null part.
            if (x == null || y == null) {
                if (x != y)
                    return false;
            } else if (!x.equals(y) && !x.toString().equals(y.toString())) {
                return false;
            }
        }
        return true;
    }
}
