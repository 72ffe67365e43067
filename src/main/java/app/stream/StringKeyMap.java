/*
 * Keeps two insertion-ordered maps under the same normalized key. map holds the values, and keys
 * holds the spelling each name was last put with. When case-insensitive, key lowercases names in
 * Locale.ROOT, so get, put, containsKey and remove match regardless of case. put, remove and clear
 * update both maps to keep them in step.
 */
package app.stream;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** A map from names to objects, optionally case-insensitive, in insertion order. */
public class StringKeyMap {
    private final boolean caseSensitive;
    private final LinkedHashMap<String, Object> map = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> keys = new LinkedHashMap<>();

    public StringKeyMap() {
        this(true);
    }

    public StringKeyMap(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public StringKeyMap(StringKeyMap other) {
        this(other.caseSensitive);
        map.putAll(other.map);
        keys.putAll(other.keys);
    }

    private String key(String name) {
        return caseSensitive || name == null ? name : name.toLowerCase(Locale.ROOT);
    }

    public Object get(String name) {
        return map.get(key(name));
    }

    public void put(String name, Object value) {
        map.put(key(name), value);
        // put("Name", 1) then put("NAME", 2) leaves one entry. That entry is valued 2 and its
        // spelling reads "NAME", and it keeps the place in the order where "Name" first went.
        keys.put(key(name), name);
    }

    public boolean containsKey(String name) {
        return map.containsKey(key(name));
    }

    public Object remove(String name) {
        keys.remove(key(name));
        return map.remove(key(name));
    }

    @SuppressWarnings("rawtypes")
    public Collection values() {
        return map.values();
    }

    /** The names as put. */
    public Collection<String> keys() {
        return keys.values();
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
        keys.clear();
    }

    public Enumerator enumerate() {
        return new Enumerator(map.entrySet().iterator());
    }

    /** Walks the entries: moveNext, then getKey and getValue. */
    public static class Enumerator {
        private final Iterator<Map.Entry<String, Object>> it;
        private Map.Entry<String, Object> current;

        Enumerator(Iterator<Map.Entry<String, Object>> it) {
            this.it = it;
        }

        public boolean moveNext() {
            current = it.hasNext() ? it.next() : null;
            return current != null;
        }

        public String getKey() {
            // Gives the normalized key, lowercased in a case-insensitive map, not the spelling
            // from keys(). It is valid only after moveNext returned true, since current is null
            // otherwise.
            return current.getKey();
        }

        public Object getValue() {
            return current.getValue();
        }
    }
}
