package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class StringSwitch extends app.stream.NameTable {
    /**
     * Passes the names to NameTable as given.
     */
    public StringSwitch(String... names) {
        super(names);
    }
}
