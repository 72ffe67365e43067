package com.calnodor.layout;

import java.util.Objects;

/** Tidies the attributes read from an OfficeArt property table. */
final class PropertyTableUtil {
    private PropertyTableUtil() {
    }

    /** Drops the attributes that hold their built-in value (AttributeMap.defaultValue), so only what the file changed stays. */
    static void normalize(AttributeMap attributes) {
        // Walks backwards, so removing the entry at i does not shift entries not yet visited.
        for (int i = attributes.getCount() - 1; i >= 0; i--) {
            int key = attributes.getKeyAt(i);
            Object builtIn = AttributeMap.defaultValue(key);
            // A key without a built-in value (null) always stays.
            if (builtIn != null && Objects.equals(builtIn, attributes.get(key))) {
                attributes.remove(key);
            }
        }
    }
}
