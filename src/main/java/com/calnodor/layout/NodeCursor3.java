package com.calnodor.layout;

/** The text range covered by one node (ContainerNode.getNodeCursor). */
public class NodeCursor3 {
    private final ContainerNode node;

    NodeCursor3(ContainerNode node) {
        this.node = node;
    }

    ContainerNode getNode() {
        return this.node;
    }
}
