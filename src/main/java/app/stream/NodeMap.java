package app.stream;

/** A map from names to nodes (see app.stream.StringKeyMap). */
public class NodeMap extends app.stream.StringKeyMap {
    public NodeMap() {
        super(true);
    }

    public boolean contains(String name) {
        // The same test as StringKeyMap.containsKey.
        return containsKey(name);
    }
}
