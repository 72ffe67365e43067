package com.calnodor.layout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps its entries in the order they were first added, as the save pass collects
 * what the writers list (smart tag namespaces and their numbers, smart tag types). Iterating it
 * gives its entries.
 */
class OrderedTable<K, V> extends LinkedHashMap<K, V> implements Iterable<Map.Entry<K, V>> {
    void add(K key, V value) {
        // On a LinkedHashMap, put keeps a re-added key in its first position, so add and set
        // behave alike.
        put(key, value);
    }

    /** Same as add: a later value replaces the earlier one in its place. */
    void set(K key, V value) {
        put(key, value);
    }

    int getCount() {
        return size();
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Entries come out in first-insertion order, whatever their later values.
        return entrySet().iterator();
    }
}
