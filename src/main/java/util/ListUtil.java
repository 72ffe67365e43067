package util;

/** The list helpers (see app.stream.Lists) under the name its callers use. */
public class ListUtil extends app.stream.Lists {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected ListUtil() {
    }
}
