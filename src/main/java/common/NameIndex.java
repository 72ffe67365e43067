package common;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class NameIndex extends app.stream.NameTable {
    public NameIndex(String... names) {
        super(names);
    }
}
