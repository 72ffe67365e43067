package com.amazon.S.validation;

import com.amazon.schema.SchemaType;
import com.amazon.y.J;

/**
 * A value together with the type it is meant to have.
 */
public final class TypedValue {
    /**
     * Both fields are public and final, and the type is the one the value is meant to have.
     */
    public final SchemaType type;
    public final J value;

    public TypedValue(final SchemaType type, final J value) {
        this.type = type;
        this.value = value;
    }
}
