package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class SwitchNameTable extends app.stream.NameTable {
    /**
     * All construction is done by NameTable; this class adds nothing.
     */
    public SwitchNameTable(String... names) {
        super(names);
    }
}
