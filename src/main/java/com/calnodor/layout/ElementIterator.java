/*
 * Iterates over nodes supplied by a NodeFunction, beginning at its root. Each hasNext call stages
 * the next node: it hands the current node to apply in a one-element array, takes the rewritten
 * slot as the node to return, and keeps apply's return value as following. If the current node was
 * detached since the last step, staging resumes from following. A staged node that is itself
 * detached makes it throw.
 */
package com.calnodor.layout;

import java.util.Iterator;

class ElementIterator<T extends ContainerNode> implements Iterator {

    private NodeFunction collection;
    private T following;
    private T current;
    private T pending;

    ElementIterator(NodeFunction c) {
        this.collection = c;
        this.reset();
    }

    /**
     * Runs hasNext for its staging, then returns the staged node; it throws when that node is null
     * or the root, that is, when nothing remains.
     */
    public T advance() {
        this.hasNext();
        this.current = this.pending;
        if (this.current != this.collection.root() && this.current != null) {
            return this.current;
        } else {
            throw new IllegalStateException("Invalid position of the enumerator.");
        }
    }

    @Override
    public boolean hasNext() {
        if (current == null) {
            return false;
        } else {
            pending = current;
            if ((current != collection.root()) && (current.getParentNode() == null)) {
                pending = following;
            }

            if ((pending != collection.root()) && (pending.getParentNode() == null)) {
                throw new IllegalStateException("Document structure was changed.");
            } else {
               ContainerNode[] holder = new ContainerNode[] {pending};
                try {
                    following = (T) collection.apply(holder);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                pending = (T) holder[0];
                return pending != null;
            }
        }
    }

    public void reset() {
        current = (T) collection.root();
    }

    public static int count(NodeFunction c) {
        int count = 0;

        // Steps by assigning pending to current directly, which skips advance's root and null
        // checks.
        for (ElementIterator iterator = new ElementIterator(c); iterator.hasNext(); iterator.current = iterator.pending) {
            ++count;
        }

        return count;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return this.advance();
    }


}
