package com.calnodor.layout;

/** Decides which nodes a NodeCollection yields. */
abstract class NodeMatcher {
    /**
     * Called for each node the collection meets; true puts the node in the result.
     */
    abstract boolean matches(ContainerNode node) throws Exception;

    /**
     * True when every node the matcher accepts is of a meaningful type; the collection then looks
     * through inline containers such as fields for them.
     */
    abstract boolean isMeaningfulOnly();

    /** Whether a node may stand in a story: paragraphs, tables and the markers and tags between them. */
    static boolean accepts(ContainerNode node) {
        // A node passes on its type alone; its parent and position are not checked.
        return node.getNodeType() == 8 || node.getNodeType() == 5 || NodeUtil3.isInlineNode(node);
    }
}
