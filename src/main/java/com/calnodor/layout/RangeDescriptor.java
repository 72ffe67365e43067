package com.calnodor.layout;

/** An editable range of a document, seen from its start node (NamedRangeNode.createDescriptor). */
public class RangeDescriptor {
    private final NamedRangeNode start;

    RangeDescriptor(NamedRangeNode start) {
        this.start = start;
    }

    public NamedRangeNode getStart() {
        return this.start;
    }

    /** The editable range end (node type 12) with the same id, or null. */
    public IndexedNode getEnd() {
        // Every call scans the document's type-12 nodes. The first whose number equals the start's
        // id wins.
        for (Object node : this.start.getDocument().listNodes(12, true)) {
            IndexedNode end = (IndexedNode) node;
            if (end.getNumber() == this.start.getId()) {
                return end;
            }
        }
        return null;
    }
}
