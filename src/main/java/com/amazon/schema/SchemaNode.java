package com.amazon.schema;

import com.amazon.ion.schema.builder.SchemaNodeBuilder;
import com.amazon.schema.transform.TypeVisitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A named part of a schema. Named nodes are registered in their parent schema, or in the
 * shared root when they have none (the built-in types).
 */
public abstract class SchemaNode {
    /**
     * One map for every schema and thread. A later root registration of the same name replaces the
     * earlier one.
     */
    private static final Map<String, SchemaNode> ROOT = new ConcurrentHashMap<>();

    private final SymbolToken name;
    private SchemaParent parent;

    protected SchemaNode() {
        this.name = null;
    }

    protected SchemaNode(final SchemaNodeBuilder builder) {
        this.name = builder.getName();
        this.parent = builder.getParent();
    }

    /**
     * Constructing a node does not register it; register must be called.
     */
    protected SchemaNode(final SymbolToken name, final SchemaParent parent) {
        this.name = name;
        this.parent = parent;
    }

    public SymbolToken getName() {
        return name;
    }

    public SymbolToken getSymbolToken() {
        return name;
    }

    public SchemaParent getParent() {
        return parent;
    }

    /** Sets the schema the node belongs to. */
    public void setParent(final SchemaParent parent) {
        this.parent = parent;
    }

    /** Makes the node findable by its name in its parent, or in the root. */
    public void register() {
        // Nodes without a name are never findable.
        if (name == null) {
            return;
        }
        if (parent != null) {
            parent.addNode(this);
        } else {
            ROOT.put(name.getText(), this);
        }
    }

    /** The node of that name in the parent, else in the root; null when there is none. */
    public static SchemaNode find(final SchemaParent parent, final SymbolToken name) {
        // A null name or text gives null. This also keeps null keys away from ConcurrentHashMap,
        // which rejects them.
        if (name == null || name.getText() == null) {
            return null;
        }
        // The parent's nodes win over the root, so a schema can shadow a built-in name.
        SchemaNode node = parent == null ? null : parent.findNode(name.getText());
        return node != null ? node : ROOT.get(name.getText());
    }

    /** Looks the node up as find does. */
    public static SchemaNode of(final SchemaParent parent, final SymbolToken name) {
        return find(parent, name);
    }

    public abstract void validate(SchemaParent parent, ValidationContext context);

    public abstract SchemaNode transformAs(TypeVisitor visitor);

    @Override
    public String toString() {
        return String.valueOf(name);
    }
}
