package com.app.data.store.table.core;

/**
 * A rule over some columns of a table, checked before a row is added.
 */
public abstract class Constraint {
    private final String name;
    private Item table;

    protected Constraint(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Item getTable() {
        return table;
    }

    /**
     * Set by ConstraintList.add before the constraint is checked or stored; until then getTable is
     * null.
     */
    void setTable(Item table) {
        this.table = table;
    }

    /** Throws when the row may not be added to the table. */
    abstract void check(Row row) throws ConstraintException, DataException;
}
