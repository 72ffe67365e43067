package com.amazon.ion.schema.builder;

import com.amazon.schema.InvalidSchemaException;
import com.amazon.schema.SchemaNode;
import com.amazon.schema.SchemaParent;
import com.amazon.schema.SchemaType;
import com.amazon.schema.SymbolToken;
import com.amazon.schema.ValidationContext;

/**
 * The part of a schema node builder that every node has: its name and its parent schema.
 */
public abstract class SchemaNodeBuilder {
    private SymbolToken name;
    private SchemaParent parent;

    protected SchemaNodeBuilder(final SchemaParent parent, final SchemaNode node) {
        // An explicit parent wins over the node's own; the node is null for a new builder.
        this.parent = parent != null ? parent : node == null ? null : node.getParent();
        this.name = node == null ? null : node.getName();
    }

    public SymbolToken getName() {
        return name;
    }

    public SchemaNodeBuilder setName(final String name) {
        // A null string clears the name.
        this.name = name == null ? null : new SymbolToken(name);
        return this;
    }

    public SchemaNodeBuilder setName(final SymbolToken name) {
        this.name = name;
        return this;
    }

    public SchemaParent getParent() {
        return parent;
    }

    public SchemaNodeBuilder setParent(final SchemaParent parent) {
        this.parent = parent;
        return this;
    }

    /** The path used in the builder's errors: the node's name. */
    protected ValidationContext validationContext() {
        // An unnamed node reports errors at the root.
        return name == null ? ValidationContext.ROOT : new ValidationContext(name);
    }

    /**
     * Only the name is cleared; the parent stays.
     */
    public SchemaNodeBuilder resetNode() {
        name = null;
        return this;
    }

    /** Joins a finished node to its parent schema. */
    public static void attach(final SchemaNode node, final SchemaParent parent) {
        // A null parent leaves the node's parent unchanged.
        if (parent != null) {
            node.setParent(parent);
        }
    }

    /** A name, when given, must not be blank. */
    public static void validate(final SchemaType node, final ValidationContext ctx) {
        // No name is allowed; a name whose text is null or all white space is not.
        if (node.getName() != null && (node.getName().getText() == null || node.getName().getText().trim().isEmpty())) {
            throw new InvalidSchemaException("blank name", ctx);
        }
    }

    /** As validate, and a named node must be the one its parent holds under that name. */
    public static void validateWithParent(final SchemaType node, final SchemaParent parent, final ValidationContext ctx) {
        validate(node, ctx);
        if (parent != null && node.getName() != null) {
            final SchemaNode registered = parent.findNode(node.getName().getText());
            // Finding this same node is fine, as when it is checked again; finding none passes
            // too.
            if (registered != null && registered != node) {
                throw new InvalidSchemaException("name \"" + node.getName() + "\" is defined twice", ctx);
            }
        }
    }
}
