package com.calnodor.layout;

/**
 * Walks a node tree one node at a time. Built on a node, it moves a Cursor and stops each time it
 * enters a node: at its start going forward, at its end going backward. Built on a range, walk()
 * runs through the range's nodes (NodeCursor2, stepping every position) and calls visit() on
 * entering and onLeave() on reaching the end of each one.
 */
class NodeWalker {

    private Cursor position;
    private boolean forward = true;
    private NodeCursor2 rangeCursor;

    NodeWalker(ContainerNode start) {
        // A walker built on a node has no range, so walk, traverse and currentNode need the range
        // constructor.
        position = Cursor.startAt(start);
    }

    NodeWalker(ElementCollection range) {
        // A walker built on a range has no Cursor position, so moveNext, getCurrent and skip need
        // the node constructor.
        rangeCursor = new NodeCursor2(range);
        this.range = range;
    }

    private ElementCollection range;

    /**
     * Turns the direction skip() uses.
     */
    void reverse() {
        // Every moveNext call overwrites this with its own direction.
        forward = !forward;
    }

    /**
     * Moves to the next node entered in the given direction, within root. The flags are handed to
     * Cursor.moveTo in its order (level, isStepable, forceNested, inScope).
     */
    boolean moveNext(ContainerNode root, boolean isForward, boolean level, boolean isStepable,
            boolean forceNested, boolean inScope) {
        forward = isForward;
        // Steps until a stop lands on a node's start going forward, or its end going backward; the
        // positions in between are passed over.
        while (position.moveTo(root, isForward, level, isStepable, forceNested, inScope)) {
            if (isForward ? position.isAtStart() : position.isAtEnd())
                return true;
        }
        // False when the cursor leaves root without reaching such a stop.
        return false;
    }

    ContainerNode getCurrent() {
        return position.getNode();
    }

    /**
     * Moves to the far side of the current node, so its children are not walked.
     */
    void skip() {
        // Going backward, the far side is the node's start.
        if (forward)
            position.moveToEnd();
        else
            position.moveToStart();
    }

    void skipChildren() {
        // Same as skip: the far side of a node lies past all of its children.
        skip();
    }

    /**
     * Walks the range: visit() on entering a node, onLeave() on reaching its end.
     */
    void walk() throws Exception {
        ContainerNode entered = null;
        // Reports only positions within the range.
        while (rangeCursor.stepNodeWithin(true, false)) {
            Cursor at = rangeCursor.getPosition();
            // A node is entered at the first position reported in it short of its end (a range
            // may start inside a text node); the positions inside a text node report nothing.
            if (at.getNode() != entered && !at.isAtEnd()) {
                entered = at.getNode();
                visit();
            } else if (at.isAtEnd()) {
                onLeave();
            }
        }
    }

    /**
     * Walks the range for a removal (RangeRemover): the nodes it enters are taken out once the walk
     * is over. Bookmark starts and ends (types 9, 10) go to recordStart/recordEnd instead, and a
     * paragraph or section that the range ends inside goes to recordFieldNode: it stays, to be joined
     * with the node before it. Other nodes holding the range's end (body, table, row, cell) stay.
     */
    void traverse() throws Exception {
        // The range's end node decides what stays: the end node itself, and any node that does not
        // contain it, are removed.
        ContainerNode end = range.getEnd().getNode();
        java.util.ArrayList<ContainerNode> covered = new java.util.ArrayList<ContainerNode>();
        ContainerNode entered = null;
        while (rangeCursor.stepNodeWithin(true, false)) {
            Cursor at = rangeCursor.getPosition();
            // Each node is handled once, at its first position short of its end.
            if (at.getNode() == entered || at.isAtEnd())
                continue;
            entered = at.getNode();
            int type = entered.getNodeType();
            if (type == 9)
                recordStart();
            else if (type == 10)
                recordEnd();
            else if (entered == end || !end.hasAncestor(entered))
                covered.add(entered);
            else if (type == 8 || type == 2)
                recordFieldNode();
        }
        // Removal waits until the walk is over, because taking nodes out mid-walk would change the
        // tree the cursor is stepping through.
        for (ContainerNode node : covered)
            node.remove();
    }

    ContainerNode currentNode() {
        return rangeCursor.currentNode();
    }

    protected void visit() throws Exception {
        // The default visit just calls onEnter; a subclass that overrides visit replaces that
        // call.
        onEnter();
    }

    protected void onEnter() {
    }

    protected void onLeave() {
    }

    // Hooks for the bookmark starts, joined paragraphs/sections and bookmark ends of the range
    // (traverse).
    protected void recordStart() {
    }

    protected void recordFieldNode() {
    }

    protected void recordEnd() {
    }
}
