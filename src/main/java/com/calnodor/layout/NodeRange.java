package com.calnodor.layout;

/** A pair of nodes that open and close a range, such as the start and end of a bookmark. */
class NodeRange {
    private final ContainerNode start;
    private final ContainerNode end;

    /**
     * Either end may be any node; the pair is kept as given and is never checked for order.
     */
    NodeRange(ContainerNode start, ContainerNode end) {
        this.start = start;
        this.end = end;
    }

    ContainerNode getStart() {
        return this.start;
    }

    ContainerNode getEnd() {
        return this.end;
    }
}
