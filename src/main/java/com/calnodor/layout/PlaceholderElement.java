/*
 * Node of type 35 that accepts any visitor without visiting anything, returns 1 on entry and exit,
 * and builds no ancestor stack.
 */
package com.calnodor.layout;

class PlaceholderElement extends NodeList2 {

    @Override
    public int getNodeType() {
        return 35;
    }

    @Override
    public boolean accept(Visitor visitor) {
        return true;
    }

    @Override
    int enterNode(Visitor visitor) {
        return 1;
    }

    @Override
    int exitNode(Visitor visitor) {
        return 1;
    }

    @Override
    boolean buildAncestorStack(ContainerNode node) {
        return false;
    }

};
