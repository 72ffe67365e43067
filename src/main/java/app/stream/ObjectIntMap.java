/*
 * Maps objects to ints in insertion order. get gives NONE for a missing key, and the three static
 * checks test for that value. put and set overwrite an existing key, while add refuses one. Cursor
 * walks the entries in the order they were first added.
 */
package app.stream;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map from objects to ints; get gives {@link #NONE} for a missing key, which isNone and isAbsent
 * recognise.
 */
public class ObjectIntMap {
    /**
     * A stored Integer.MIN_VALUE looks the same as a missing key to get, and only containsKey
     * tells them apart.
     */
    public static final int NONE = Integer.MIN_VALUE;
    private final LinkedHashMap<Object, Integer> map = new LinkedHashMap<>();

    public static boolean isNone(int value) {
        return value == NONE;
    }

    public static boolean isMissing(int value) {
        return value == NONE;
    }

    public static boolean isAbsent(int value) {
        return value == NONE;
    }

    public int get(Object key) {
        Integer value = map.get(key);
        return value == null ? NONE : value;
    }

    public void put(Object key, int value) {
        map.put(key, value);
    }

    public void set(Object key, int value) {
        map.put(key, value);
    }

    public void add(Object key, int value) {
        if (map.containsKey(key))
            throw new IllegalArgumentException("An item with the same key has already been added.");
        map.put(key, value);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public Cursor cursor() {
        return new Cursor(map.entrySet().iterator());
    }

    /** Walks the entries: moveNext, then getKey and getValue. */
    public static class Cursor {
        private final Iterator<Map.Entry<Object, Integer>> it;
        private Map.Entry<Object, Integer> current;

        Cursor(Iterator<Map.Entry<Object, Integer>> it) {
            this.it = it;
        }

        public boolean moveNext() {
            // At the end, current becomes null, so getKey or getValue after moveNext has returned
            // false throws a NullPointerException.
            current = it.hasNext() ? it.next() : null;
            return current != null;
        }

        public Object getKey() {
            return current.getKey();
        }

        public int getValue() {
            return current.getValue();
        }
    }
}
