package com.calnodor.layout;

/**
 * A paragraph mark kept while revisions are settled: its kind (0 the mark is accepted away, 1 it
 * stays) and the node it stands at. A table row is removed only when each of its cells ends at a
 * kind-0 link and none at a kind-1 link.
 */
class ChartElementLink {
    private final int kind;
    private final ContainerNode target;

    /**
     * Both are stored as given; only kinds 0 and 1 mean anything to the row rule above.
     */
    ChartElementLink(int kind, ContainerNode target) {
        this.kind = kind;
        this.target = target;
    }

    int getKind() {
        return kind;
    }

    ContainerNode getTarget() {
        return target;
    }
}
