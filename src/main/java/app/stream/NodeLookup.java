package app.stream;

/**
 * A node (or any object) as the given type, or null when it is not of that type: the lookups
 * callers chain through parents and siblings. The other node-lookup names are subclasses.
 */
public class NodeLookup extends Casts {
    protected NodeLookup() {
    }

    public static <T> T find(Object node, Class<T> type) {
        // Only the given object itself is tested against the type.
        return tryCast(node, type);
    }

    public static <T> T findAncestor(Object node, Class<T> type) {
        return tryCast(node, type);
    }
}
