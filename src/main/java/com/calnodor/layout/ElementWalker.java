/*
 * Steps through a range's nodes one at a time; getCurrent is null until the first moveNext and
 * after moveNext returns false.
 */
package com.calnodor.layout;

import java.util.Iterator;

/** Steps through the nodes of a range. */
class ElementWalker {
    private final Iterator<?> nodes;
    private ContainerNode current;

    ElementWalker(ElementCollection range) {
        this.nodes = range.iterator();
    }

    boolean moveNext() {
        this.current = this.nodes.hasNext() ? (ContainerNode) this.nodes.next() : null;
        return this.current != null;
    }

    ContainerNode getCurrent() {
        return this.current;
    }
}
