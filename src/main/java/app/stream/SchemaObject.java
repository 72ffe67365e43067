package app.stream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An item of a loaded XML schema, with the attributes the schema language does not define. */
public class SchemaObject {
    /**
     * The returned map is the live one: callers add attributes through it, and insertion order is
     * kept.
     */
    private final Map<String, String> unhandledAttributes = new LinkedHashMap<>();

    /** Attributes from other namespaces (such as the data set annotations), by local name. */
    public Map<String, String> getUnhandledAttributes() {
        return unhandledAttributes;
    }

    /** Schema objects by qualified name, in the order they were added. */
    public static class Table {
        private final Map<QualifiedName, SchemaObject> items = new LinkedHashMap<>();

        public void add(QualifiedName name, SchemaObject item) {
            // Adding a name that is already present replaces its item but keeps its first position
            // in the order.
            items.put(name, item);
        }

        public int getEntryCount() {
            return items.size();
        }

        public SchemaObject lookup(QualifiedName name) {
            // Null when no item has that name.
            return items.get(name);
        }
    }

    /** An ordered list of schema objects. */
    public static class ItemList<T> implements Iterable<T> {
        private final List<T> items = new ArrayList<>();

        public void add(T item) {
            items.add(item);
        }

        public int getCount() {
            return items.size();
        }

        public T get(int index) {
            // Throws IndexOutOfBoundsException outside 0..count-1.
            return items.get(index);
        }

        @Override
        public Iterator<T> iterator() {
            return items.iterator();
        }
    }
}
