/*
 * Defines a node of type 35 that stores an element index and passes visitors on to its children;
 * its own enter and exit steps only return 0.
 */
package com.calnodor.layout;

class IndexedNode2 extends NodeList2<ContainerNode> {
    /**
     * Creates new instance of this class.
     */
    IndexedNode2(DocumentBase document, int elementIndex) {
        super(document);
        index = elementIndex;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitEachChild(visitor);
    }

    @Override
    int enterNode(Visitor visitor) {
        return 0;
    }

    @Override
    int exitNode(Visitor visitor) {
        return 0;
    }

    /**
     * Returns true for every child, so all children are added to the ancestor stack.
     */
    @Override
    boolean buildAncestorStack(ContainerNode child) {
        return true;
    }

    @Override
    public int getNodeType() {
        return 35;
    }

    /**
     * Index value.
     */
    private int index;
}
