package app.stream;

/** Finds the stored spelling of a name in a name table, regardless of case. */
public class NameLookup {
    private final NameTable table;

    NameLookup(NameTable table) {
        this.table = table;
    }

    /** The stored name, or null when the table does not hold it. */
    public Object get(String name) {
        // The first stored name in table order that matches wins.
        return table.find(name);
    }
}
