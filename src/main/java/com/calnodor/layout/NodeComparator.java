package com.calnodor.layout;

import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Compares a node of the old story with its counterpart in the new one, as StoryEditor hands
 * them over for one kind of special character. Pairs are collected by compare and handled in
 * finish, once the text walk is done.
 */
abstract class NodeComparator implements CharHandler {
    private static final Logger LOG = Logger.getLogger(NodeComparator.class.getName());

    private final CloneContext context;
    private final ArrayList<ContainerNode[]> pairs = new ArrayList<>();

    NodeComparator(CloneContext context) {
        this.context = context;
    }

    @Override
    public void compare(ContainerNode before, ContainerNode after) {
        // Only records the pair. Comparing now could change the old tree while the text walk is
        // still going over it.
        pairs.add(new ContainerNode[] {before, after});
    }

    @Override
    public void finish() throws Exception {
        for (ContainerNode[] pair : pairs) {
            compareNodes(pair[0], pair[1]);
        }
        // Cleared so that a second finish does not compare the same pairs again.
        pairs.clear();
    }

    protected abstract void compareNodes(ContainerNode before, ContainerNode after) throws Exception;

    CloneContext getContext() {
        return context;
    }

    /** The comparison the differences are recorded for. */
    ChangeProcessor getOutput() {
        // Holds only when the context given to the constructor is a ChangeProcessor; any other
        // context makes this cast throw ClassCastException.
        return (ChangeProcessor) context;
    }

    void log(String message) {
        report(message);
    }

    static void report(String message) {
        LOG.fine(message);
    }

    /** The two nodes differ as a whole: the old one is marked deleted, a copy of the new one inserted after it. */
    void reportChange(ContainerNode before, ContainerNode after) throws Exception {
        // Marks the whole old subtree as deleted before the copy of the new node is added.
        FieldNodeBuilder.addRangeEndRecursive(before, context.getTarget().getTrackChangesInfo());
        FieldNodeBuilder.copyNode(after, before, context);
    }

    /** The counterpart of the old node is the new node itself: pairs are handed over matched. */
    ContainerNode findMatch(ContainerNode before, ContainerNode after) {
        return after;
    }

    /** Compares the content of a node pair's second representation (a shape's fallback) in turn. */
    void visitNode(ContainerNode node) throws Exception {
        // Only NodeList2 nodes are reported; any other node passes without effect.
        if (node instanceof NodeList2) {
            report("Fallback content: " + node);
        }
    }

    void visitFallback(ContainerNode node) throws Exception {
        visitNode(node);
    }
}
