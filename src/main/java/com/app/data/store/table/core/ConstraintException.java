package com.app.data.store.table.core;

/** Thrown by the table store. */
public class ConstraintException extends DataException {
    /**
     * A constraint failure; a catch of DataException also takes it.
     */
    public ConstraintException(String message) {
        super(message);
    }
}
