/*
 * Immutable path of validation steps, each context pointing to its parent; child adds ".keyword",
 * "[index]" or "[key]", and toString joins the steps from the root down.
 */
package com.amazon.schema;

/**
 * The path of the schema part being validated, used in error messages.
 */
public final class ValidationContext {
    public static final ValidationContext ROOT = new ValidationContext((ValidationContext) null, "");

    private final ValidationContext parent;
    private final String step;

    public ValidationContext(SymbolToken typeName) {
        this(null, typeName == null ? "" : typeName.getText());
    }

    private ValidationContext(ValidationContext parent, String step) {
        this.parent = parent;
        this.step = step;
    }

    public ValidationContext child(String keyword) {
        return new ValidationContext(this, "." + keyword);
    }

    public ValidationContext child(int index) {
        return new ValidationContext(this, "[" + index + "]");
    }

    public ValidationContext child(Object key) {
        return new ValidationContext(this, "[" + key + "]");
    }

    @Override
    public String toString() {
        // The leading dot is dropped: ROOT.child("fields").child(2) builds ".fields[2]" and prints
        // "fields[2]", while a context for type "item" with child "min" prints "item.min".
        String path = (parent == null ? "" : parent.toString()) + step;
        return path.startsWith(".") ? path.substring(1) : path;
    }
}
