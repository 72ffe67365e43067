package com.amazon.schema;

/**
 * A field of a struct type, or an element of a list type (which has no name).
 */
public final class Field {
    private final String name;
    private final TypeRef typeRef;
    private final boolean required;
    private final long occurs;

    /**
     * The name is null for a list element.
     */
    public Field(final String name, final TypeRef typeRef, final boolean required, final long occurs) {
        this.name = name;
        this.typeRef = typeRef;
        this.required = required;
        this.occurs = occurs;
    }

    public String getName() {
        return name;
    }

    public TypeRef getTypeRef() {
        return typeRef;
    }

    public boolean isRequired() {
        return required;
    }

    /** How often the field may occur; 0 forbids it. */
    public long getOccurs() {
        return occurs;
    }

    @Override
    public String toString() {
        // Example: an optional field "id" of type int prints "id:int?"; an unnamed required
        // element prints just its type.
        return (name == null ? "" : name + ":") + typeRef + (required ? "" : "?");
    }
}
