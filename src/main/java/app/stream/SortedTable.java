package app.stream;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Entries kept in the order of their keys by a comparator; iterates as map entries. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SortedTable implements Iterable<Map.Entry> {
    private final TreeMap map;

    public SortedTable(Comparator comparator) {
        // A null comparator means the keys' natural order. Keys the comparator finds equal share
        // one entry, and put replaces its value.
        this.map = new TreeMap(comparator);
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public int size() {
        return map.size();
    }

    @Override
    public Iterator<Map.Entry> iterator() {
        // Iterates in ascending key order.
        return map.entrySet().iterator();
    }
}
