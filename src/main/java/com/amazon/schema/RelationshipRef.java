package com.amazon.schema;

/**
 * A reference to a relationship: the relationship itself or its name in a schema.
 */
public final class RelationshipRef {
    private final Relationship cached;
    private final SchemaParent parent;
    private final String name;

    /**
     * The relationship must not be null. A null name becomes a null name here.
     */
    public RelationshipRef(final Relationship relationship) {
        this.cached = relationship;
        this.parent = relationship.getParent();
        this.name = relationship.getName() == null ? null : relationship.getName().getText();
    }

    public RelationshipRef(final SchemaParent parent, final String name) {
        this.cached = null;
        this.parent = parent;
        this.name = name;
    }

    /** The relationship given when the reference was made, or null. */
    public Relationship getCachedRelationship() {
        return cached;
    }

    public String getRelationshipName() {
        return name;
    }

    /**
     * The referenced relationship.
     *
     * @throws InvalidSchemaException when the name is not a relationship
     */
    public Relationship getRelationship() {
        if (cached != null) {
            return cached;
        }
        // Looked up again on every call, not stored. A null name or a node of another kind, such
        // as a type of the same name, also throws.
        final SchemaNode node = SchemaNode.find(parent, new SymbolToken(name));
        if (!(node instanceof Relationship)) {
            throw new InvalidSchemaException("relationship \"" + name + "\" is not defined");
        }
        return (Relationship) node;
    }
}
