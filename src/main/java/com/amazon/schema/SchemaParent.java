package com.amazon.schema;

/**
 * A schema that holds named nodes (types and relationships), in which references are resolved.
 */
public interface SchemaParent {
    /** The node of that name, or null. */
    SchemaNode findNode(String name);

    /** Adds a named node. */
    void addNode(SchemaNode node);
}
