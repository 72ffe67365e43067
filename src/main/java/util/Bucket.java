package util;

import java.util.ArrayList;

/** Objects kept in the order of an int key; equal keys keep the order they were put in. */
public class Bucket {
    private final ArrayList<Integer> keys = new ArrayList<>();
    private final ArrayList<Object> values = new ArrayList<>();

    public void put(int key, Object value) {
        int i = keys.size();
        // Stops at the first key not greater, so an equal key goes after the ones already there.
        while (i > 0 && keys.get(i - 1) > key)
            i--;
        // Both lists take the same index so keys and values stay paired.
        keys.add(i, key);
        values.add(i, value);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public int size() {
        return values.size();
    }
}
