package app.stream;

/** A position in laid-out text: the node and the offset in it. */
public class ResolvedPosition {
    private final Object node;
    private final int offset;

    /**
     * The node and offset are stored as given; nothing is checked.
     */
    public ResolvedPosition(Object node, int offset) {
        this.node = node;
        this.offset = offset;
    }

    public Object getNode() {
        return node;
    }

    public int getOffset() {
        return offset;
    }
}
