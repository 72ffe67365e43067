package util;

/** Node lookups (see app.stream.NodeLookup) under the name its callers use. */
public class NodeLookup extends app.stream.NodeLookup {
    /**
     * Protected, so only subclasses and classes of this package can make one.
     */
    protected NodeLookup() {
    }
}
