package com.app.data.store.table.core;

import text.StringFormat;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A row's values are stored by column index; position is its index in the owning table's row list.
 */
public class Row {
    private final Item table;

    private Object[] values;
    private int position;
    private int generation;
    private String message;

    Row(Item table) {
        this.table = table;
        this.values = new Object[table.getColumns().size()];
    }

    public boolean load(ResultSet rs) throws SQLException {
        final int size = table.getColumns().size();
        // Values are replaced wholesale; ResultSet columns are numbered from 1, so column i reads
        // index i + 1.
        values = new Object[size];

        try {
            for (int i = 0; i < size; ++i) {
                values[i] = rs.getObject(i + 1);
            }
            return true;
        } catch (SQLException e) {
            // An invalid cursor state means there is no row to read.
            if ("24000".equals(e.getSQLState())) {
                return false;
            }

            throw e;
        }
    }

    /**
     * Returns the value of a cell in this row.
     */
    public Object getValue(int columnIndex) {
        return readValue(columnIndex);
    }

    /**
     * Returns the value of a cell in this row as specified by the column
     * name.
     */
    public Object getValue(String columnName) {
        return readValue(table.getColumns().indexOf(columnName));
    }

    /**
     * Returns the value of a cell in this row as specified by the column.
     */
    public Object getValue(Column column) {
        return readValue(table.getColumns().indexOf(column));
    }

    /**
     * Returns the full table that contains this row.
     */
    public Item getTable() {
        return this.table;
    }

    /**
     * Returns the rows related to the current row, via the specified
     * relation.
     */
    public Row[] findRelated(ForeignKey fk) {
        if (this.table.getSchema() == null)
            return new Row[0];
        // REVIEW: Is this parent table or relation table?
        if (!fk.getParentTable().getName().equalsIgnoreCase(table.getName()))
            return new Row[0];

        String[] parentColumns = fk.getParentColumnNames();

        Object[] values = new Object[parentColumns.length];
        for (int i = 0; i < parentColumns.length; ++i) {
            values[i] = getValue(parentColumns[i]);
        }

        String[] childColumns = fk.getChildColumnNames();

        Row[] result;

        Item childTable = table.getSchema().getItems().get(fk.getChildTable().getName());
        ArrayList<Row> children = new ArrayList<>();

        for (int i = 0; i < childTable.getRows().size(); ++i) {
            Row row = childTable.getRows().get(i);
            boolean matches = true;
            for (int j = 0; j < childColumns.length; ++j) {
                // A child row is added once, and only when every key column matches.
                if (!values[j].equals(row.getValue(childColumns[j]))) {
                    matches = false;
                }
            }
            if (matches) {
                children.add(row);
            }
        }

        result = new Row[children.size()];
        result = children.toArray(result);

        return result;
    }

    /**
     * Returns the parent row of the current row, via the specified
     * relation.
     */
    public Row findParent(ForeignKey fk) {
        if (this.table.getSchema() == null)
            return null;

        String[] parentColumns = fk.getParentColumnNames();
        String[] childColumns = fk.getChildColumnNames();

        // FIXME: fix support for compound columns
        if (parentColumns.length == 0 || childColumns.length == 0)
            return null;

        // FIXME: fix support for compound columns
        String parentColumn = parentColumns[0];
        Object childValue = getValue(childColumns[0]);

        for (Row parentRow : fk.getParentTable().getRows()) {
            Object parentValue = parentRow.getValue(parentColumn);

            // Two null values count as a match, so a child with a null key links to the first
            // parent row whose key is null.
            if ((childValue == null) && (parentValue == null)) {
                return parentRow;
            }
            if (childValue != null && childValue.equals(parentValue)) {
                return parentRow;
            }
        }

        return null;
    }

    /**
     * Sets the value of a cell in this row.
     */
    public void setValue(int columnIndex, Object value) {
        values[columnIndex] = value;
    }

    /**
     * Sets the value of a cell in this row using the column name.
     */
    public void setValue(String columnName, Object value) {
        int columnIndex = table.getColumns().indexOf(columnName);
        values[columnIndex] = value;
    }

    /**
     * Returns this row's generation.
     */
    public int getGeneration() {
        return generation;
    }

    void setValueSilently(String columnName, Object value) {
        // No-op.
    }

    void setLabel(String columnName, String value) {
        // No-op.
    }

    void formatMessage(String format, String item) {
        this.message = StringFormat.format(format, new Object[]{item});
    }

    public void delete() {
        RecordOps.deleteRow(getTable(), this);
    }

    int getPosition() {
        return position;
    }

    String getMessage() {
        return message;
    }

    void setPosition(int position) {
        this.position = position;
    }

    Object[] getValues() {
        return values;
    }

    boolean hasNullKey(Column[] columns) {
        int i = 0;
        for (i = 0; i < columns.length; i++)
            if (columns[i] == null)
                return true;

        // After a full loop no column was null.
        return false;
    }

    private Object readValue(int columnIndex) {
        // Only indexes past the end give null; a negative index, as from a name that isn't found,
        // throws.
        if (columnIndex >= values.length)
            return null;

        final Object value = values[columnIndex];

        // String columns never return null; a null cell reads as an empty string.
        if (table.getColumns().get(columnIndex).getType() == String.class)
            return value != null ? value.toString() : "";

        return value;
    }
}
