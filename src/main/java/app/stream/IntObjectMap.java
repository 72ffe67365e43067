/*
 * Wraps a LinkedHashMap, so values() and entries() walk keys in first-insertion order, and putting
 * an existing key replaces its value without moving it. Entries is a cursor over the entry set:
 * each moveNext advances, and getKey and getValue read the entry it landed on.
 */
package app.stream;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A map from int keys to objects; get gives null for a missing key. */
public class IntObjectMap {
    private final LinkedHashMap<Integer, Object> map = new LinkedHashMap<>();

    public Object get(int key) {
        return map.get(key);
    }

    public void put(int key, Object value) {
        map.put(key, value);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public Object remove(int key) {
        return map.remove(key);
    }

    @SuppressWarnings("rawtypes")
    public Collection values() {
        return map.values();
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public Entries entries() {
        // The cursor walks the live entry set, so changing the map while walking can make a later
        // moveNext throw ConcurrentModificationException.
        return new Entries(map.entrySet().iterator());
    }

    /** Walks the entries: moveNext, then getKey and getValue. */
    public static class Entries {
        private final Iterator<Map.Entry<Integer, Object>> it;
        private Map.Entry<Integer, Object> current;

        Entries(Iterator<Map.Entry<Integer, Object>> it) {
            this.it = it;
        }

        public boolean moveNext() {
            // At the end current becomes null and moveNext returns false; getKey or getValue
            // called before the first moveNext or after the end throws NullPointerException.
            current = it.hasNext() ? it.next() : null;
            return current != null;
        }

        public int getKey() {
            return current.getKey();
        }

        public Object getValue() {
            return current.getValue();
        }
    }
}
