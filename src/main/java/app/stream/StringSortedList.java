/*
 * Keeps names in a TreeMap, so iteration, values and the positional reads follow ordinal String
 * order. put and set replace an existing value, while add rejects a duplicate name.
 */
package app.stream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/** A map from names to objects kept in name order, also read by position. */
public class StringSortedList implements Iterable<Object> {
    private final TreeMap<String, Object> map = new TreeMap<>();

    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public void add(String key, Object value) {
        if (map.containsKey(key))
            throw new IllegalArgumentException("An item with the same key has already been added: " + key);
        map.put(key, value);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public String getKeyAt(int index) {
        // Copies all keys into a list on each call, so the cost grows with the size; an index
        // outside 0 to size-1 throws IndexOutOfBoundsException.
        return new ArrayList<>(map.keySet()).get(index);
    }

    public Object getValueAt(int index) {
        return new ArrayList<>(map.values()).get(index);
    }

    @SuppressWarnings("rawtypes")
    public Collection values() {
        return map.values();
    }

    /** Walks the entries (java.util.Map.Entry: name and value) in name order. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<Object> iterator() {
        // Each item is a Map.Entry typed as Object; callers cast it to read the name and value.
        return (Iterator) map.entrySet().iterator();
    }

    public void set(String key, Object value) {
        map.put(key, value);
    }
}
