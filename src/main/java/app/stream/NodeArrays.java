package app.stream;

/** The list helpers (see app.stream.Lists) under the name its callers use. */
public class NodeArrays extends app.stream.Lists {
    /**
     * Protected, so instances exist only through subclasses; this class adds nothing to Lists.
     */
    protected NodeArrays() {
    }
}
