package com.app.data.store.table.core;

/** Thrown by the table store. */
public class DataException extends Exception {
    /**
     * Base of the store's checked exceptions; ConstraintException and SchemaException extend it.
     */
    public DataException(String message) {
        super(message);
    }
}
