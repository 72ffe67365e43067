package common;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class NameTable extends app.stream.NameTable {
    public NameTable(String... names) {
        super(names);
    }
}
