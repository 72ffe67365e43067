package com.calnodor.layout;

/**
 * Told by DocumentBase about every insertion and removal of a node: visitIgnored before an
 * insertion, enter after it, visitIgnored2 before a removal and exit after it.
 */
public interface NodeChangeListener {
    void visitIgnored(NodeChangeEvent e);

    void enter(NodeChangeEvent e);

    /**
     * Comes before the removal, so the node is still in the tree.
     */
    void visitIgnored2(NodeChangeEvent e);

    void exit(NodeChangeEvent e);
}
