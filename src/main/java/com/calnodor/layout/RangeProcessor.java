package com.calnodor.layout;

/**
 * Lets a visitor see the content of a range: each node the range reaches is copied as the range
 * holds it (NodeCursor2.fetchNode with the filter and the part behavior) and the copy accepts the
 * visitor; a visitor that asks to stop ends the walk.
 */
final class RangeProcessor {
    private final ElementCollection range;
    private final Visitor visitor;
    private final NodeFilter filter;
    private final int behavior;

    RangeProcessor(ElementCollection range, Visitor visitor, NodeFilter filter, int behavior) {
        this.range = range;
        this.visitor = visitor;
        this.filter = filter;
        this.behavior = behavior;
    }

    void run() throws Exception {
        NodeCursor2 cursor = new NodeCursor2(range);
        while (cursor.hasNext()) {
            cursor.next();
            // A copy that is null (dropped by the filter) is skipped and the walk goes on. Only
            // accept returning false stops it.
            ContainerNode copy = cursor.fetchNode(filter, behavior);
            if (copy != null && !copy.accept(visitor)) {
                break;
            }
        }
    }
}
