package com.amazon.S.validation;

import com.amazon.schema.SchemaType;

/**
 * Tells whether a type may stand where another is expected.
 */
public final class TypeCompatibility {
    private static final TypeCompatibility INSTANCE = new TypeCompatibility();

    private TypeCompatibility() {
    }

    public static TypeCompatibility instance() {
        return INSTANCE;
    }

    /** A type fits any type, and a type of the same Ion value type as the expected one. */
    public boolean isCompatible(final SchemaType type, final SchemaType expected) {
        // A null or "any" expected type accepts everything, including a null type.
        if (expected == null || expected.isAny()) {
            return true;
        }
        // Otherwise only the Ion value types are compared, and a null type never fits.
        return type != null && type.getValueIonType() == expected.getValueIonType();
    }
}
