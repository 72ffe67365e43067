/*
 * Keeps two parallel lists, keys and values, which add and clear always change together, so index
 * i in one matches index i in the other; a key added twice is kept twice.
 */
package app.stream;

import java.util.ArrayList;

/** A list of (int, object) pairs in the order added. */
public class IntObjectList {
    private final ArrayList<Integer> keys = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();

    public void add(int key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public int keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    public int size() {
        return keys.size();
    }

    public void clear() {
        keys.clear();
        values.clear();
    }
}
