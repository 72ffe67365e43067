/*
 * Row operations on a table's row list. insert, insertAt and removeAt keep each row's position
 * equal to its list index by calling reindexFrom. save, deleteRow and findRowByKeys find rows
 * through the primary-key index when the table has a primary key. Inserts run the table's
 * constraint check first when the table is checked, and removeAt applies referential actions to
 * other tables before removing the row.
 */
package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class RecordOps {

    public static void insert(Item table, ArrayList<Row> rows, Row tableRow) throws ConstraintException, DataException {

        if (table.isChecked())
            table.getConstraints().check(tableRow);

        // Because the position is the size before the add, it becomes the new row's index; with 3
        // rows, the row gets position 3.
        tableRow.setPosition(rows.size());
        rows.add(tableRow);
    }

    public static void insertAt(Item table, ArrayList<Row> rows, Row tableRow, int position) throws ConstraintException, DataException {
        if (table.isChecked())
            table.getConstraints().check(tableRow);

        // The position is clamped to the range 0 to size, so 10 with 4 rows appends at 4 and -2
        // inserts at 0.
        if (position > rows.size())
            position = rows.size();

        if (position < 0)
            position = 0;

        // Make sure the new row has the correct position set on it.
        tableRow.setPosition(position);
        rows.add(position, tableRow);

        // Any rows positioned after this row need to have their Positions adjusted.
        reindexFrom(position + 1, rows);
    }

    public static void removeAt(Item table, ArrayList<Row> rows, int position) {
        // An index out of range does nothing and is not reported.
        if (position < 0 || position >= rows.size())
            return;

        Row tableRow = table.getRows().get(position);

        // Only keys whose parent is this table cascade; self-referencing keys are skipped, so
        // deleting a row never cascades back into its own table.
        for (ForeignKey fk : table.getSchema().getForeignKeys()) {
            if (!table.getName().equals(fk.getParentTable().getName()) || table.getName().equals(fk.getChildTable().getName()))
                continue;
            // Keys from the schema list always use CASCADE here, whatever action other constraints
            // carry.
            applyCascade(fk.getParentColumns(), fk.getChildTable(), fk.getChildColumns(), tableRow, ReferentialAction.CASCADE);
        }

        // Incoming constraints use their own action, and self-referencing ones are skipped in the
        // same way.
        for (ForeignKeyConstraint constraint : table.getConstraints().getIncoming()) {
            if (table.getName().equals(constraint.getRemoteTable().getName()))
                continue;
            applyCascade(constraint.getLocalColumns(), constraint.getRemoteTable(), constraint.getRemoteColumns(), tableRow, constraint.getAction());
        }

        // Cascades run before the row is removed, so tableRow's key values are still read from the
        // live row.
        rows.remove(position);
        reindexFrom(position, rows);
    }

    public static void save(Item table, Row tableRow) throws ConstraintException, DataException {
        final Column[] primaryKey = table.getPrimaryKey();
        // With no primary key, the row is appended straight to the row list, without the
        // constraint check or a position being set.
        if (primaryKey == null || primaryKey.length == 0) {
            table.getRows().add(tableRow);
            return;
        }

        // positionOf returns -1 when no row has this key, and the row is then appended.
        final int matchIndex = table.getIndexes().indexFor(primaryKey).positionOf(KeyUtil.keyOf(primaryKey, tableRow));
        if (matchIndex == -1) {
            table.getRows().add(tableRow);
            return;
        }

        final Row existing = table.getRows().get(matchIndex);
        // An existing row is updated in place, value by value; the passed row itself is not
        // stored.
        int i = 0;
        for (Object value : tableRow.getValues()) {
            existing.setValue(i++, value);
        }
    }

    public static void deleteRow(Item table, Row tableRow) {
        final Column[] primaryKey = table.getPrimaryKey();
        if (primaryKey == null || primaryKey.length == 0) {
            // Without a primary key, every column forms the key, and the first row whose values
            // all equal the passed row's values is removed.
            final Map<Integer, Object> keyValues = extractKeyValues(table, tableRow, table.getColumns().toArray());
            final int index = indexOfFirstMatch(table, keyValues);
            // indexOfFirstMatch returns the row count when nothing matches, so nothing is
            // removed then.
            if (index < table.getRows().size())
                removeRowAt(table, index);
        } else {
            final int index = table.getIndexes().indexFor(primaryKey).positionOf(KeyUtil.keyOf(primaryKey, tableRow));
            if (index != -1)
                removeRowAt(table, index);
        }
    }

    private static void removeRowAt(Item table, int index) {
        table.getRows().remove(index);
        reindexFrom(index, table.getRows());
    }

    public static void deleteRowKeyed(Item table, Row tableRow, String key) {
        deleteRow(table, tableRow);
    }

    /**
     * The key is built from the keys columns of the row but looked up in the index for the columns
     * columns.
     */
    public static boolean keysMatch(Item table, Column[] columns, Column[] keys, Row tableRow) {
        return table.getIndexes().indexFor(columns).contains(KeyUtil.keyOf(keys, tableRow));
    }

    public static Row findRowByKeys(Item table, Object[] keys) {
        final Column[] primaryKey = table.getPrimaryKey();
        // Returns null when there is no primary key or the value count differs; for example, one
        // value for a two-column key gives null.
        if (primaryKey == null || primaryKey.length != keys.length)
            return null;

        // The new row is only a probe used to build the key from the given values.
        Row tableRow = table.newRow();
        for (int i = 0; i < primaryKey.length; i++) {
            tableRow.setValue(primaryKey[i].getName(), keys[i]);
        }

        int index = table.getIndexes().indexFor(primaryKey).positionOf(KeyUtil.keyOf(primaryKey, tableRow));
        return index == -1 ? null : table.getRows().get(index);
    }

    /**
     * Returns the index of the first row that matches, or the row count if none does.
     */
    private static int indexOfFirstMatch(Item table, Map<Integer, Object> keyValues) {
        int index = 0;
        for (Row r : table.getRows()) {
            if (matchesKeyValues(r, keyValues)) {
                break;
            }
            index++;
        }

        return index;
    }

    private static Map<Integer, Object> extractKeyValues(Item table, Row tableRow, Column[] columns) {
        Map<Integer, Object> keyValues = new HashMap<>();

        for (Column col : columns) {
            final int colIndex = table.getColumns().indexOf(col.getName());
            final Object value = tableRow.getValue(colIndex);
            keyValues.put(colIndex, value);
        }

        return keyValues;
    }

    private static boolean matchesKeyValues(Row tableRow, Map<Integer, Object> keyValues) {
        // An empty or null map matches every row.
        if (keyValues == null || keyValues.isEmpty())
            return true;

        for (Map.Entry<Integer, Object> key : keyValues.entrySet()) {
            final Object value = tableRow.getValue(key.getKey());
            // Values are compared null-safely, so a null in the stored key values matches only a null.
            if (!Objects.equals(key.getValue(), value))
                return false;
        }

        return true;
    }

    private static void reindexFrom(int position, ArrayList<Row> rows) {
        if (position >= rows.size())
            return;

        if (position < 0)
            position = 0;

        for (int i = position; i < rows.size(); i++) {
            rows.get(i).setPosition(i);
        }
    }

    private static void applyCascade(Column[] parentColumn, Item remoteTable, Column[] remoteColumn, Row localRow, ReferentialAction action) {
        if (action == ReferentialAction.NONE)
            return;

        // Collects the positions of every remote row whose remote columns hold the local row's
        // parent values.
        final List<Integer> keyPositions = remoteTable.getIndexes().indexFor(remoteColumn).positionsOf(KeyUtil.keyOf(parentColumn, localRow));

        switch (action) {

            case CASCADE:
                for (int position : keyPositions) {
                    remoteTable.getRows().remove(position);
                }
                reindexFrom(0, remoteTable.getRows());
                break;

            // SET_NULL keeps the matched rows and sets each of their remote key columns to null.
            case SET_NULL:
                for (int position : keyPositions) {
                    for (Column c : remoteColumn) {
                        remoteTable.getRows().get(position).setValue(c.getName(), null);
                    }
                }
                break;

            default:
                break;
        }

    }

}
