package util;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class KeywordSet extends app.stream.NameTable {
    public KeywordSet(String... names) {
        super(names);
    }

    /**
     * Same result as indexOf, including for names not in the table.
     */
    public int lookup(String name) {
        return indexOf(name);
    }
}
