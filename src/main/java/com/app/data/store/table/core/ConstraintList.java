package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The constraints of a table, plus the foreign key constraints of other tables that point at it
 * (incoming).
 */
public class ConstraintList implements Iterable<Constraint> {
    private final Item table;
    private final List<Constraint> constraints = new ArrayList<>();
    private final List<ForeignKeyConstraint> incoming = new ArrayList<>();

    ConstraintList(Item table) {
        this.table = table;
    }

    public void add(Constraint constraint) throws ConstraintException, DataException {
        // Set first, so that the constraint's own check can reach the table's key indexes.
        constraint.setTable(table);
        // Rows already present must satisfy a new constraint.
        if (constraint instanceof UniqueConstraint)
            KeyUtil.checkUnique((UniqueConstraint) constraint, table);
        // A failing uniqueness check throws before this, so the list is unchanged, though the
        // constraint already points at the table.
        constraints.add(constraint);
        if (constraint instanceof ForeignKeyConstraint) {
            ForeignKeyConstraint fk = (ForeignKeyConstraint) constraint;
            // The parent table learns of the foreign key here, so it is listed both in this child
            // table's list and in the parent's incoming list.
            fk.getLocalTable().getConstraints().incoming.add(fk);
        }
    }

    public int size() {
        return constraints.size();
    }

    /**
     * The live list, so changes to it change this table's incoming keys.
     */
    public List<ForeignKeyConstraint> getIncoming() {
        return incoming;
    }

    /** Throws when the row breaks one of the constraints. */
    public void check(Row row) throws ConstraintException, DataException {
        // Checked in the order added; the first constraint that fails stops the check.
        for (Constraint c : constraints)
            c.check(row);
    }

    @Override
    public Iterator<Constraint> iterator() {
        return constraints.iterator();
    }
}
