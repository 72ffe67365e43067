package com.amazon.schema;

/**
 * A schema definition that breaks a rule, with the path where it does.
 */
public class InvalidSchemaException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    /**
     * Transient because ValidationContext is not serializable; the context is lost when the
     * exception is serialized.
     */
    private final transient ValidationContext context;

    public InvalidSchemaException(String message) {
        this(message, null);
    }

    public InvalidSchemaException(String message, ValidationContext context) {
        // An empty path gives the bare message; path "a.b" with "bad" gives "a.b: bad".
        super(context == null || context.toString().isEmpty() ? message : context + ": " + message);
        this.context = context;
    }

    public ValidationContext getContext() {
        return context;
    }
}
