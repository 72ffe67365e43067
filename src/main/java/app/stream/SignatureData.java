package app.stream;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A storage of a compound file kept in memory (such as a document's signature and macro data):
 * entries by name, each a stream of bytes or a sub-storage, in the order they were added.
 */
public class SignatureData implements Iterable<Map.Entry> {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /**
     * Subclasses fill the storage through this live map; iteration follows insertion order.
     */
    protected Map<String, Object> entries() {
        return entries;
    }

    public Object get(String name) {
        return entries.get(name);
    }

    public int getCount() {
        return entries.size();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Iterator<Map.Entry> iterator() {
        // The raw cast lets the typed entry set pass as Iterable of Map.Entry.
        return (Iterator) entries.entrySet().iterator();
    }
}
