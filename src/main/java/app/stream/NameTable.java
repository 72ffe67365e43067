package app.stream;

import java.util.HashMap;
import java.util.Map;

/**
 * A fixed list of names, each found by its position, as the parsers switch on element, keyword
 * and switch names. Lookups are case-sensitive; an unknown or null name gives -1. The other
 * name-table names are subclasses of this class.
 */
public class NameTable {
    private final String[] names;
    private final Map<String, Integer> positions;

    public NameTable(String... names) {
        // Copied, so later changes to the caller's array do not change the positions.
        this.names = names.clone();
        this.positions = new HashMap<>(names.length * 2);
        // Filled from the end so that a repeated name keeps its first position: ("a", "b", "a")
        // gives indexOf("a") 0.
        for (int i = names.length - 1; i >= 0; i--)
            positions.put(names[i], i);
    }

    public int indexOf(String name) {
        // Null never matches, even if the names hold a null.
        if (name == null)
            return -1;
        Integer position = positions.get(name);
        return position == null ? -1 : position;
    }

    public String nameAt(int index) {
        // An index outside 0 to size() - 1 throws.
        return names[index];
    }

    public int size() {
        return names.length;
    }

    /** The stored name equal to this one regardless of case, or null. */
    String find(String name) {
        if (name == null)
            return null;
        for (String n : names) {
            if (n.equalsIgnoreCase(name))
                return n;
        }
        return null;
    }
}
