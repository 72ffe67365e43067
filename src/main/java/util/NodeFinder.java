package util;

/** Node lookups (see app.stream.NodeLookup) under the name its callers use. */
public class NodeFinder extends app.stream.NodeLookup {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected NodeFinder() {
    }
}
