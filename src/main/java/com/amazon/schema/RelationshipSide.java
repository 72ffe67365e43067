package com.amazon.schema;

/**
 * One end of a relationship: the entity type, the key of that type the relationship uses (the
 * primary key when no name is given), and whether every entity must take part.
 */
public final class RelationshipSide {
    private final TypeRef typeRef;
    private final String name;
    private final boolean required;

    /**
     * A null keyName selects the primary key.
     */
    public RelationshipSide(final TypeRef typeRef, final String keyName, final boolean required) {
        this.typeRef = typeRef;
        this.name = keyName;
        this.required = required;
    }

    public TypeRef getTypeRef() {
        return typeRef;
    }

    /** The name of the key used, or null for the primary key. */
    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public KeyConstraint getKey() {
        // Resolving the type throws InvalidSchemaException when its name is undefined, before any
        // key is looked up.
        final SchemaType type = typeRef.getType();
        return name == null ? type.getPrimaryKey() : type.getKey(name);
    }
}
