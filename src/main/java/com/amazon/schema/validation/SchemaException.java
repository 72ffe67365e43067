/*
 * Checked exception for a schema that cannot be loaded; unlike InvalidSchemaException, callers
 * must declare or catch it.
 */
package com.amazon.schema.validation;

/**
 * A schema that cannot be loaded.
 */
public class SchemaException extends Exception {
    private static final long serialVersionUID = 1L;

    public SchemaException(String message) {
        super(message);
    }

    public SchemaException(String message, Throwable cause) {
        super(message, cause);
    }
}
