package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class TagIndex extends app.stream.NameTable {
    public TagIndex(String... names) {
        super(names);
    }

    /**
     * Same lookup as indexOf, under the name callers use.
     */
    public int index(String name) {
        return indexOf(name);
    }
}
