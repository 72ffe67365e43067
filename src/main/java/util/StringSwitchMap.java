package util;

/** A name table (see app.stream.NameTable) under the name its callers use. */
public class StringSwitchMap extends app.stream.NameTable {
    public StringSwitchMap(String... names) {
        // The names go to NameTable in the order given.
        super(names);
    }
}
