/*
 * Holds an HTML element's children in order and keeps each child's parent, previous and next links
 * in step as nodes are appended. Only add changes the list, so add alone moves the version.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/** The child list of an HTML element; every change bumps the version that cached views check. */
class NodeList3 implements Iterable<HtmlNode> {
    private final Element3 owner;
    private final ArrayList<HtmlNode> nodes = new ArrayList<>();
    private long version;

    NodeList3(Element3 owner) {
        this.owner = owner;
    }

    int count() {
        return nodes.size();
    }

    /** Same as count. */
    int getCount() {
        return nodes.size();
    }

    HtmlNode get(int index) {
        return nodes.get(index);
    }

    long getVersion() {
        return version;
    }

    void add(HtmlNode node) {
        // Read before the append so the new node's previous is the old tail; for the first child
        // it is null and no next link is set.
        HtmlNode last = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
        node.parent = owner;
        node.previous = last;
        node.next = null;
        if (last != null) {
            last.next = node;
        }
        nodes.add(node);
        version++;
    }

    @Override
    public Iterator<HtmlNode> iterator() {
        // This is the backing ArrayList's own iterator, so an add during iteration makes its next
        // step throw ConcurrentModificationException.
        return nodes.iterator();
    }
}
