package com.calnodor.layout;

import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * Walks the nodes of a range in document order, from the nearest node that holds the whole range.
 * A composite node whose content lies wholly in the range is entered (onEnterComposite, its
 * children unless skipChildren is called, then onExitComposite); one that the range only cuts
 * through is reported by onPartialComposite before its children (not a section or body whose
 * start lies before the range, which the range only runs through); a leaf in the range by onLeaf.
 * onLevelChange tells the level (ContainerNode.getNodeKindOrdinal) of each node as the walk
 * moves between levels.
 */
class RangeWalker {
    private final ElementCollection range;
    /**
     * Nodes are compared by identity. walk rebuilds the map, and the later edge checks add to it.
     */
    private final IdentityHashMap<ContainerNode, Boolean> inRange = new IdentityHashMap<>();
    private ContainerNode current;
    private boolean skip;
    /**
     * Starting at -1 makes the first node visited report its level.
     */
    private int level = -1;

    RangeWalker(ElementCollection range) {
        this.range = range;
    }

    /**
     * Null unless the lexer constructor is used; onLeaf then does nothing.
     */
    private Lexer lexer;

    /** A walk that hands each leaf of the range to the lexer. */
    RangeWalker(ElementCollection range, Lexer lexer) {
        this(range);
        this.lexer = lexer;
    }

    ElementCollection getRange() {
        return range;
    }

    ContainerNode getCurrentNode() {
        return current;
    }

    /** The children of the composite just entered are not walked. */
    void skipChildren() {
        // This only has effect when called from onEnterComposite. visit clears it after each
        // composite.
        skip = true;
    }

    protected void onEnterComposite() throws Exception {
    }

    protected void onExitComposite() throws Exception {
    }

    protected void onPartialComposite() throws Exception {
    }

    protected void onLeaf() throws Exception {
        if (lexer != null) {
            lexer.feed(current);
        }
    }

    /**
     * A node for which this returns true is left out together with all of its content.
     */
    protected boolean isSkipped(ContainerNode node) {
        return false;
    }

    protected void onLevelChange(int level) throws Exception {
    }

    void walk() throws Exception {
        // Cleared so that nodes from an earlier walk do not count.
        inRange.clear();
        for (Iterator it = range.iterator(); it.hasNext();) {
            inRange.put((ContainerNode) it.next(), Boolean.TRUE);
        }
        ContainerNode start = range.getStart().getNode();
        ContainerNode end = range.getEnd().getNode();
        // Without both ends nothing is walked and no callback runs.
        if (start == null || end == null) {
            return;
        }
        // An end at the end of a container that the range does not hold (an end moved past the
        // last paragraph of a body to the end of its section) stands at the end of its last child.
        while (end.isComposite() && range.getEnd().isAtEnd() && !inRange.containsKey(end)
                && ((NodeList2) end).getLastChild() != null) {
            end = ((NodeList2) end).getLastChild();
        }
        // A boundary node the range leaves out (an exclusive start at its end, an exclusive end at
        // its start, as around a bookmark's start and end) is not walked; a text run at an edge is,
        // and keeps its part in the range (copyNode).
        if (range.isStartInclusive() || start.getNodeType() == 21)
            inRange.put(start, Boolean.TRUE);
        if (range.isEndInclusive() || end.getNodeType() == 21)
            inRange.put(end, Boolean.TRUE);
        // Climbs from the start to the first ancestor that holds the end. When start and end are
        // the same node, that node is the root. Without a common ancestor nothing is walked.
        ContainerNode root = start;
        while (root != null && !contains(root, end)) {
            root = root.getParentNode();
        }
        if (root instanceof NodeList2 && !isFullyCovered(root)) {
            // The common ancestor only holds the range: its children in the range are walked.
            ContainerNode child = ((NodeList2) root).getFirstChild();
            while (child != null) {
                ContainerNode next = child.getNextSibling();
                visit(child);
                child = next;
            }
        } else if (root != null) {
            visit(root);
        }
    }

    /** Whether the current node lies in the range, wholly or in part. */
    boolean isInsideRange() {
        return current != null && touches(current);
    }

    /** Whether the node and all of its content lie in the range. */
    boolean isFullyCovered(ContainerNode node) {
        // Recursive on every call. An empty composite counts as covered if it is in the range
        // itself.
        if (!inRange.containsKey(node)) {
            return false;
        }
        if (node instanceof NodeList2) {
            for (ContainerNode child = ((NodeList2) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (!isFullyCovered(child)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True if the node or any node below it is in the range.
     */
    private boolean touches(ContainerNode node) {
        if (inRange.containsKey(node)) {
            return true;
        }
        if (node instanceof NodeList2) {
            for (ContainerNode child = ((NodeList2) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                if (touches(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A copy of the node as the range holds it: a text run at an edge of the range keeps only its
     * part inside the range; a composite is copied with its content when the range covers it whole.
     * The condition and then the filter may change the copy or drop it (null). The walk keeps no
     * queue of its own, so enqueue changes nothing here.
     */
    ContainerNode copyNode(ContainerNode node, NodeFilter condition, NodeFilter filter, boolean deep, boolean enqueue)
            throws Exception {
        // A section or body the range holds only in part has no copy: its nodes in the range go
        // where the walk puts them.
        if (node.getNodeKindOrdinal() <= 2 && !isFullyCovered(node)) {
            return null;
        }
        // Only a fully covered composite is copied deep. Otherwise the children come from the
        // walk.
        ContainerNode copy = node.cloneNode(deep && isFullyCovered(node));
        if (copy instanceof NoteRef) {
            NoteRef run = (NoteRef) copy;
            // Offsets are clamped to the run's length. For example, "Hello" with start offset 1
            // and end offset 4, in the same run, gives "ell"; Math.max keeps an inverted pair
            // empty.
            int from = node == range.getStart().getNode() ? Math.min(range.getStart().getOffset(), run.getText().length()) : 0;
            int to = node == range.getEnd().getNode() ? Math.min(range.getEnd().getOffset(), run.getText().length()) : run.getText().length();
            if (from > 0 || to < run.getText().length()) {
                run.setText(run.getText().substring(from, Math.max(from, to)));
            }
        }
        // The condition runs before the filter, and either one can drop the copy. Neither is given
        // a clone context.
        if (condition != null && copy != null) {
            copy = condition.transform(node, copy, deep, null);
        }
        if (filter != null && copy != null) {
            copy = filter.transform(node, copy, deep, null);
        }
        return copy;
    }

    private static boolean contains(ContainerNode ancestor, ContainerNode node) {
        for (ContainerNode n = node; n != null; n = n.getParentNode()) {
            if (n == ancestor) {
                return true;
            }
        }
        return false;
    }

    private void visit(ContainerNode node) throws Exception {
        // A node that is skipped or lies outside the range is passed over with all of its content.
        if (isSkipped(node) || !touches(node)) {
            return;
        }
        current = node;
        int nodeLevel = node.getNodeKindOrdinal();
        // Fires only when the level differs from that of the node visited last.
        if (nodeLevel != level) {
            level = nodeLevel;
            onLevelChange(nodeLevel);
        }
        if (!(node instanceof NodeList2)) {
            onLeaf();
            return;
        }
        boolean whole = isFullyCovered(node);
        if (whole) {
            // skip is reset before the callback, so only a skipChildren call made inside it
            // counts.
            skip = false;
            onEnterComposite();
        } else if (inRange.containsKey(node) || node.getNodeKindOrdinal() > 2) {
            onPartialComposite();
        }
        boolean walkChildren = !(whole && skip);
        // Cleared so that a skip set during a partial composite does not carry over to the next
        // composite.
        skip = false;
        if (walkChildren) {
            ContainerNode child = ((NodeList2) node).getFirstChild();
            while (child != null) {
                // The callbacks may move the child elsewhere: the next one is taken first.
                ContainerNode next = child.getNextSibling();
                visit(child);
                child = next;
            }
        }
        if (whole) {
            // The children's visits moved current, so it is set back for the exit callback.
            current = node;
            onExitComposite();
        }
    }
}
