package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class KeywordTable extends app.stream.NameTable {
    public KeywordTable(String... names) {
        // The names go to NameTable unchanged, in the order given.
        super(names);
    }
}
