package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Values set by integer key, over a list of sources that supply values not set here: get reads
 * this table, then the sources in the order they were added (the latest first); getOwn reads only
 * this table.
 */
class AttributeTable implements AttributeSet {
    private HashMap<Integer, Object> values = new HashMap<>();
    private ArrayList<AttributeProvider> sources = new ArrayList<>();

    void set(int key, Object value) {
        values.put(key, value);
    }

    @Override
    public Object get(int key) {
        Object value = values.get(key);
        // A key mapped to null counts as unset, so the sources are still searched.
        if (value != null) {
            return value;
        }
        for (int i = sources.size() - 1; i >= 0; i--) {
            AttributeSet set = sources.get(i).getAttributes();
            // A source with no set is skipped, not the end of the lookup.
            Object inherited = set != null ? set.get(key) : null;
            if (inherited != null) {
                return inherited;
            }
        }
        return null;
    }

    Object getOwn(int key) {
        return values.get(key);
    }

    /** The number of values set here. */
    int size() {
        return values.size();
    }

    void addSource(AttributeProvider source) {
        sources.add(source);
    }

    /** A table of its own with the same values and sources. */
    AttributeTable copy() {
        AttributeTable copy = new AttributeTable();
        // New map and list, so set or addSource on the copy leaves the original alone; the
        // providers are shared, not copied through AttributeProvider.copy.
        copy.values = new HashMap<>(values);
        copy.sources = new ArrayList<>(sources);
        return copy;
    }
}
