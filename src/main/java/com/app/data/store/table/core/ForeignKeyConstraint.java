package com.app.data.store.table.core;

/**
 * Held by the child table of a relation: a child row's key must be present in the parent (local)
 * table. The parent table lists it as incoming, so removing a parent row applies the action to
 * its children.
 */
public class ForeignKeyConstraint extends Constraint {
    private final Column[] localColumns;
    private final Column[] remoteColumns;
    /**
     * CASCADE unless setAction chooses otherwise.
     */
    private ReferentialAction action = ReferentialAction.CASCADE;

    public ForeignKeyConstraint(String name, Column[] localColumns, Column[] remoteColumns) {
        super(name);
        this.localColumns = localColumns;
        this.remoteColumns = remoteColumns;
    }

    /** The parent's columns. */
    public Column[] getLocalColumns() {
        return localColumns;
    }

    /** The child's columns. */
    public Column[] getRemoteColumns() {
        return remoteColumns;
    }

    public Item getLocalTable() {
        // Both tables are read from the first column, so each array must be non-empty and drawn
        // from one table.
        return localColumns[0].getTable();
    }

    public Item getRemoteTable() {
        return remoteColumns[0].getTable();
    }

    public ReferentialAction getAction() {
        return action;
    }

    public void setAction(ReferentialAction action) {
        this.action = action;
    }

    @Override
    void check(Row row) throws ConstraintException {
        // The key is read from the child row in the order of remoteColumns and matched part by
        // part against localColumns.
        java.util.List<Object> key = KeyUtil.keyOf(remoteColumns, row);
        // A child without a key (any null part) has no parent to look for.
        if (key.contains(null))
            return;
        Item parent = getLocalTable();
        // Parent keys compare by value or by text, so a child key "5" finds a parent key of
        // Integer 5.
        if (!parent.getIndexes().indexFor(localColumns).contains(key))
            throw new ConstraintException("ForeignKeyConstraint " + getName() + " requires the child key values " + key
                    + " to exist in the parent table " + parent.getName() + ".");
    }
}
