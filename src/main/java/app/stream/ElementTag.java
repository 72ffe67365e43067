package app.stream;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class ElementTag extends app.stream.NameTable {
    public ElementTag(String... names) {
        // Passes the names unchanged to the name table.
        super(names);
    }
}
