package com.amazon.ionize;

import com.amazon.y.B;

/**
 * The language's string values: Java strings and Ion strings.
 */
final class TextValues {
    private TextValues() {
    }

    static boolean isString(Evaluator ctx, Object value) {
        // These are the same two types that toJavaString converts; keep the two in step.
        return value instanceof String || value instanceof B;
    }

    /** The text of a string value, or null for any other value. */
    static String toJavaString(Evaluator ctx, Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        return value instanceof B ? ((B) value).a() : null;
    }
}
