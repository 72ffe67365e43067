package com.amazon.schema.transform;

import com.amazon.schema.SchemaType;

/**
 * Turns a type into another one.
 */
public interface TypeVisitor {
    /**
     * Returns the replacement for the given type; Relationship never calls it.
     */
    SchemaType visit(SchemaType type);
}
