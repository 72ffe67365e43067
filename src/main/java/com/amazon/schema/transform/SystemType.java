package com.amazon.schema.transform;

import com.amazon.schema.SchemaType;

/**
 * A type that wraps another type.
 */
public interface SystemType {
    /**
     * Returns the wrapped type, not this one.
     */
    SchemaType unwrap();
}
