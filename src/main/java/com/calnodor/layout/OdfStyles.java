package com.calnodor.layout;

import java.util.LinkedHashMap;

/** Shared ODF styles (arrow markers...) by name, so a style used twice is written once. */
class OdfStyles {
    private final LinkedHashMap<String, MarkerStyle> styles = new LinkedHashMap<>();

    /** The style of that name, or null. */
    MarkerStyle find(String name, String family, boolean automatic, boolean inherited) {
        // family, automatic and inherited are not used. Lookup is by name only.
        return this.styles.get(name);
    }

    /**
     * Without replace, the first style of a name is kept. Replacing keeps the name's first
     * position in getAll.
     */
    void add(MarkerStyle style, boolean automatic, boolean replace) {
        if (replace || !this.styles.containsKey(style.getName())) {
            this.styles.put(style.getName(), style);
        }
    }

    Iterable<MarkerStyle> getAll() {
        return this.styles.values();
    }
}
