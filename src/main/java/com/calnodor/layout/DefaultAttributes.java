package com.calnodor.layout;

import java.util.HashMap;

/**
 * The attribute values a kind of drawing object (shape type) has when the object does not set
 * them. A kind registers its map once; kinds without one fall back to AttributeMap.defaultValue.
 */
final class DefaultAttributes {
    private static final HashMap<Integer, AttributeMap> BY_KIND = new HashMap<>();

    private DefaultAttributes() {
    }

    /**
     * Returns null for a kind that was never registered, and a second register replaces the
     * earlier map.
     */
    static synchronized AttributeMap forKind(int kind) {
        return BY_KIND.get(kind);
    }

    static synchronized void register(int kind, AttributeMap defaults) {
        BY_KIND.put(kind, defaults);
    }
}
