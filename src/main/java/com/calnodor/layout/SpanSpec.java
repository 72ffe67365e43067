package com.calnodor.layout;

/**
 * What a table-of-contents entry is made of: its level and the nodes its text runs from and to
 * (null: from the start, or to the end, of its paragraph).
 */
class SpanSpec {
    private final int level;
    private final ContainerNode start;
    private final ContainerNode end;

    SpanSpec(int level) {
        // With no start and no end, the entry takes its whole paragraph.
        this(level, null, null);
    }

    /**
     * Start and end are kept as given. Nothing checks that they lie in one paragraph or that start
     * comes first.
     */
    SpanSpec(int level, ContainerNode start, ContainerNode end) {
        this.level = level;
        this.start = start;
        this.end = end;
    }

    int getLevel() {
        return level;
    }

    /** Same as getLevel. */
    int getKind() {
        return level;
    }

    ContainerNode getStart() {
        return start;
    }

    ContainerNode getEnd() {
        return end;
    }
}
