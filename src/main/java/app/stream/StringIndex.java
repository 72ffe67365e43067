package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class StringIndex extends app.stream.NameTable {
    public StringIndex(String... names) {
        // Passes the names to NameTable as given.
        super(names);
    }
}
