package com.calnodor.layout;

/** One tracked change in the document: the changed node and the kind (0 insertion, 1 deletion). */
class Revision {
    private final ContainerNode node;
    private final int type;

    Revision(ContainerNode node, int type) {
        this.node = node;
        this.type = type;
    }

    ContainerNode getNode() {
        return this.node;
    }

    int getType() {
        return this.type;
    }
}
