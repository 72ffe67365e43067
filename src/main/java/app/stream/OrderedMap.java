package app.stream;

import java.util.ArrayList;
import java.util.HashMap;

/** A map from names to objects that keeps insertion order and is also read by position; iterated as entries in that order. */
public class OrderedMap implements Iterable<java.util.Map.Entry> {
    private final ArrayList<String> keys = new ArrayList<>();
    private final HashMap<String, Object> map = new HashMap<>();
    private final java.util.Comparator<String> order;

    public OrderedMap() {
        this(null);
    }

    /** Keys kept in the comparator's order (insertion order without one). */
    public OrderedMap(java.util.Comparator<String> order) {
        this.order = order;
    }

    public Object get(String key) {
        return map.get(key);
    }

    public void put(String key, Object value) {
        if (!map.containsKey(key)) {
            int at = keys.size();
            if (order != null) {
                at = 0;
                while (at < keys.size() && order.compare(keys.get(at), key) <= 0)
                    at++;
            }
            keys.add(at, key);
        }
        map.put(key, value);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public String keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return map.get(keys.get(index));
    }

    public int size() {
        return keys.size();
    }

    public int getCount() {
        return keys.size();
    }

    public java.util.Iterator<java.util.Map.Entry> iterator() {
        ArrayList<java.util.Map.Entry> entries = new ArrayList<>();
        for (String key : keys)
            entries.add(new java.util.AbstractMap.SimpleEntry<String, Object>(key, map.get(key)));
        return entries.iterator();
    }
}
