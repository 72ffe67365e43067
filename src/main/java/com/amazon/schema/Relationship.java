/*
 * Schema node for a labelled relationship between two sides, each naming an entity type and
 * optionally a key of it; it is registered and found by name like any other schema node.
 */
package com.amazon.schema;

import com.amazon.schema.transform.TypeVisitor;

/**
 * A relationship between two entity types, found by its name in its schema.
 */
public final class Relationship extends SchemaNode {
    private final String label;
    private final RelationshipSide left;
    private final RelationshipSide right;

    public Relationship(final SymbolToken name, final SchemaParent parent, final String label,
                        final RelationshipSide left, final RelationshipSide right) {
        super(name, parent);
        this.label = label;
        this.left = left;
        this.right = right;
    }

    public String getLabel() {
        return label;
    }

    public RelationshipSide getLeft() {
        return left;
    }

    public RelationshipSide getRight() {
        return right;
    }

    @Override
    public void validate(final SchemaParent parent, final ValidationContext context) {
        // Validation only resolves both sides' types, so an undefined type name makes getType
        // throw InvalidSchemaException; the resolved types are discarded and the sides' keys are
        // not looked up here.
        left.getTypeRef().getType();
        right.getTypeRef().getType();
    }

    @Override
    public SchemaNode transformAs(final TypeVisitor visitor) {
        // The visitor is never called, so a relationship passes through a type transform as the
        // same instance, still holding its original type references.
        return this;
    }
}
