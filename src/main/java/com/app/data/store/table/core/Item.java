package com.app.data.store.table.core;

/**
 * A table of the store: its columns, rows, constraints and key indexes; it belongs to an
 * {@link Index}.
 */
public class Item {
    private String name;
    private Index schema;
    private final ColumnList columns = new ColumnList(this);
    private final RowList rows = new RowList(this);
    private final ConstraintList constraints = new ConstraintList(this);
    private final KeyIndexes indexes = new KeyIndexes(this);
    /**
     * Empty until setPrimaryKey succeeds.
     */
    private Column[] primaryKey = new Column[0];
    private boolean checked = true;
    private boolean complete = true;

    public Item(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getTableName() {
        return name;
    }

    public Index getSchema() {
        return schema;
    }

    public Index getIndex() {
        return schema;
    }

    void setSchema(Index schema) {
        this.schema = schema;
    }

    public ColumnList getColumns() {
        return columns;
    }

    public RowList getRows() {
        return rows;
    }

    public ConstraintList getConstraints() {
        return constraints;
    }

    public KeyIndexes getIndexes() {
        return indexes;
    }

    public Column[] getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(Column... columns) throws ConstraintException, DataException {
        UniqueConstraint unique = new UniqueConstraint(columns, true);
        // The constraint is added first, so when existing rows repeat a key the exception leaves
        // the previous primary key in place.
        constraints.add(unique);
        primaryKey = columns;
    }

    /** Marks the columns as the parent side of a relation: their values must be unique. */
    public void registerForeignKey(Column[] columns) throws ConstraintException, DataException {
        for (Constraint c : constraints) {
            // Any unique constraint on the same columns, primary key or not, already gives the
            // uniqueness, so none is added twice. Names compare ignoring case, in order.
            if (c instanceof UniqueConstraint && KeyUtil.sameColumns(((UniqueConstraint) c).getColumns(), columns))
                return;
        }
        constraints.add(new UniqueConstraint(columns, false));
    }

    public boolean isChecked() {
        // Constraints are checked only once the table is complete (not while a load is running).
        return checked && complete;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public Row newRow() {
        // The row is not added to the table; RowList.insert adds rows.
        return new Row(this);
    }

    @Override
    public String toString() {
        return name;
    }
}
