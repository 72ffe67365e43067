package com.app.data.store.table.core;

/** Thrown by the table store. */
public class SchemaException extends DataException {
    /**
     * Extends DataException, so a catch of DataException also takes it.
     */
    public SchemaException(String message) {
        super(message);
    }
}
