package com.calnodor.layout;

/**
 * Tells a NodeChangeListener which node is inserted (action 0) or removed (action 1), and the
 * parents it leaves and joins.
 */
public class NodeChangeEvent {
    private final ContainerNode node;
    private final ContainerNode oldParent;
    private final ContainerNode newParent;
    private final int action;

    /**
     * Package-private, so only code in this package builds events. Listeners only read them
     * through the getters.
     */
    NodeChangeEvent(ContainerNode node, ContainerNode oldParent, ContainerNode newParent, int action) {
        this.node = node;
        this.oldParent = oldParent;
        this.newParent = newParent;
        this.action = action;
    }

    public ContainerNode getNode() {
        return this.node;
    }

    public ContainerNode getOldParent() {
        return this.oldParent;
    }

    public ContainerNode getNewParent() {
        return this.newParent;
    }

    public int getAction() {
        return this.action;
    }
}
