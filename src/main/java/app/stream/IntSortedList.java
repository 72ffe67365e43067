/*
 * Wraps a TreeMap so keys stay in ascending numeric order whatever order they were put in; put and
 * set overwrite, add refuses an existing key, and the positional reads index that sorted order.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

/** A map from int keys to objects kept in key order, also read by position. */
public class IntSortedList {
    private final TreeMap<Integer, Object> map = new TreeMap<>();

    public Object get(int key) {
        return map.get(key);
    }

    public void put(int key, Object value) {
        map.put(key, value);
    }

    public void add(int key, Object value) {
        if (map.containsKey(key))
            throw new IllegalArgumentException("An item with the same key has already been added: " + key);
        map.put(key, value);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public boolean hasKey(int key) {
        return map.containsKey(key);
    }

    public Object remove(int key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public int getKeyAt(int index) {
        // Copies every key into a new list on each call, so one read costs time in proportion to
        // the size; keys 5, 2 and 9 give getKeyAt(0) 2 and getKeyAt(2) 9, and an index outside
        // 0..size-1 throws IndexOutOfBoundsException.
        return new ArrayList<>(map.keySet()).get(index);
    }

    public Object getValueAt(int index) {
        // Values come in key order, so getValueAt(i) belongs to getKeyAt(i).
        return new ArrayList<>(map.values()).get(index);
    }

    @SuppressWarnings("rawtypes")
    public Collection values() {
        return map.values();
    }

    public void set(int key, Object value) {
        map.put(key, value);
    }
}
