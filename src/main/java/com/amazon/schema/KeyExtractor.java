package com.amazon.schema;

import com.amazon.y.C;
import com.amazon.y.J;

/**
 * Takes the value of a key out of a record, following a path of field names.
 */
public final class KeyExtractor {
    private final String[] path;

    public KeyExtractor(final String... path) {
        this.path = path;
    }

    /** The value at the path, or null when a step is missing or not a struct. */
    public J extract(final J record) {
        J current = record;
        for (String step : path) {
            // Stops at the first step whose current value is not a C or whose d() holds. An empty
            // path returns the record itself, even when null.
            if (!(current instanceof C) || current.d()) {
                return null;
            }
            current = ((C) current).b(step);
        }
        return current;
    }

    @Override
    public String toString() {
        // Example: path "a", "b" gives "a.b".
        return String.join(".", path);
    }
}
