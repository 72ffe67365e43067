/*
 * Wraps a HashMap with loose Object keys and values; put overwrites, add refuses a key already
 * present, and getInt reads a stored Number as an int, turning a missing key into MISSING.
 */
package app.stream;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * A hash map from keys (ints are boxed) to values. get gives null for a missing key and getInt
 * gives {@link #MISSING}, which {@link #isMissing} recognises.
 */
public class IntMap {
    public static final int MISSING = Integer.MIN_VALUE;
    private final HashMap<Object, Object> map = new HashMap<>();

    public static boolean isMissing(int value) {
        return value == MISSING;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Object key) {
        // The cast is unchecked, so a wrong T fails only where the caller uses the result.
        return (T) map.get(key);
    }

    public int getInt(Object key) {
        Object value = map.get(key);
        // A value stored as null also gives MISSING, since map.get cannot tell it from an absent
        // key; a value that is not a Number throws ClassCastException.
        return value == null ? MISSING : ((Number) value).intValue();
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public void add(Object key, Object value) {
        if (map.containsKey(key))
            throw new IllegalArgumentException("An item with the same key has already been added: " + key);
        map.put(key, value);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    @SuppressWarnings("rawtypes")
    public Collection values() {
        return map.values();
    }

    public Set<Object> keys() {
        return map.keySet();
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
