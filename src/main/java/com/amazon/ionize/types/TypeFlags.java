package com.amazon.ionize.types;

import com.amazon.data.TypeCode;

/**
 * Flags of type codes.
 */
public final class TypeFlags {
    private TypeFlags() {
    }

    /** True when the type is a set (an unordered collection). */
    public static boolean isSet(TypeCode typeCode) {
        // Only SET gives true. Any other code, including null, gives false.
        return typeCode == TypeCode.SET;
    }
}
