package common;

/** Node lookups (see app.stream.NodeLookup) under the name its callers use. */
public class Nodes extends app.stream.NodeLookup {
    protected Nodes() {
    }
}
