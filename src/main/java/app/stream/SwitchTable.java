package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class SwitchTable extends app.stream.NameTable {
    /**
     * All construction is done by NameTable; this class adds nothing.
     */
    public SwitchTable(String... names) {
        super(names);
    }
}
