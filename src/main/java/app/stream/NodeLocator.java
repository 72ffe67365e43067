package app.stream;

/** Node lookups (see app.stream.NodeLookup) under the name its callers use. */
public class NodeLocator extends app.stream.NodeLookup {
    /**
     * Protected, so instances exist only through subclasses; this class adds nothing to
     * NodeLookup.
     */
    protected NodeLocator() {
    }
}
