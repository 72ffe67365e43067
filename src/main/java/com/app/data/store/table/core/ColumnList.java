/*
 * Keeps a table's columns in insertion order and finds them by name regardless of case. add
 * creates each Column bound to this list's table, remove drops one by name, and indexOf(Column)
 * falls back to a name lookup when the object itself is not in the list.
 */
package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table in order; names are found regardless of case. A row made before a
 * column was added reads that column as null.
 */
public class ColumnList {
    private final Item table;
    private final List<Column> columns = new ArrayList<>();

    ColumnList(Item table) {
        this.table = table;
    }

    public int size() {
        return columns.size();
    }

    public Column get(int index) {
        return columns.get(index);
    }

    public Column find(String name) {
        int index = indexOf(name);
        return index < 0 ? null : columns.get(index);
    }

    public int indexOf(String name) {
        for (int i = 0; i < columns.size(); i++) {
            // The first match wins; add does not check names, so after adding "id" and then "ID"
            // the second is never found by name.
            if (columns.get(i).getName().equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    public int indexOf(Column column) {
        int index = columns.indexOf(column);
        // A null column returns -1 without the name fallback, which would otherwise call getName
        // on null.
        return index >= 0 || column == null ? index : indexOf(column.getName());
    }

    public boolean contains(String name) {
        return indexOf(name) >= 0;
    }

    public Column add(String name) {
        return add(name, String.class);
    }

    public Column add(String name, Class<?> type) {
        Column column = new Column(name, table, type);
        columns.add(column);
        return column;
    }

    public boolean remove(String name) {
        int index = indexOf(name);
        if (index < 0)
            return false;
        columns.remove(index);
        return true;
    }

    public Column[] toArray() {
        return columns.toArray(new Column[0]);
    }
}
