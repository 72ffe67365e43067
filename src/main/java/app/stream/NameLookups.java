package app.stream;

/** Makes name lookups. */
public final class NameLookups {
    private NameLookups() {
    }

    /** A lookup over the table, or null without one. */
    public static NameLookup create(NameTable table) {
        // Callers must check for null, since a null table gives no lookup.
        return table == null ? null : new NameLookup(table);
    }
}
