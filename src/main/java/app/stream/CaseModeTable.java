package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class CaseModeTable extends app.stream.NameTable {
    /**
     * The names are handed to NameTable as given.
     */
    public CaseModeTable(String... names) {
        super(names);
    }
}
