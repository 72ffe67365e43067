// Stand-in for the maker's SDL (schema definition) library: one problem found while checking a book or a schema
package com.amazon.kfx.validation;

public class ValidationIssue {
    private final String message;

    public ValidationIssue(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
