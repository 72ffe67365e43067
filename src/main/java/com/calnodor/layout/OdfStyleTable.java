package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The ODF styles an ODT load has read (list styles, ...), by family and name; ODF style names are
 * unique within a family.
 */
class OdfStyleTable {
    private final ArrayList<Object[]> entries = new ArrayList<>();

    /**
     * A style is not replaced. A second one of the same family and name is appended, and find
     * returns the first.
     */
    void add(String family, String name, Object style) {
        entries.add(new Object[]{family, name, style});
    }

    /** The style of that name in that family (any family when null), else the fallback. */
    Object find(String name, Object fallback, String family) {
        if (name != null) {
            for (Object[] entry : entries) {
                if (name.equals(entry[1]) && (family == null || family.equals(entry[0]))) {
                    return entry[2];
                }
            }
        }
        return fallback;
    }
}
