package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The pages (LayoutNode flows) of the main story in order, with a cursor (FloatSequence): moveTo
 * or seek places the cursor on a node, insertBefore/insertAfter add a node next to it, and
 * removeCurrent drops the node under it.
 */
class NodeList {
    private final ArrayList<Object> items = new ArrayList<Object>();
    /**
     * -1 means the cursor is on no item.
     */
    private int index = -1;

    /** Places the cursor on the node; false (cursor unchanged) when it is not listed. */
    boolean moveTo(Object node) {
        // indexOf compares with equals, so when a node is listed twice the first one is taken.
        int i = items.indexOf(node);
        if (i < 0) {
            return false;
        }
        index = i;
        return true;
    }

    boolean seek(Object node) {
        return moveTo(node);
    }

    int getIndex() {
        return index;
    }

    /** Inserts the node at the cursor (the start when there is none); the cursor moves to it. */
    void insertBefore(Object node) {
        // With the cursor at -1 the node goes first. Otherwise it takes the cursor's place: [a,b]
        // at 1 with x gives [a,x,b], cursor still 1, now on x.
        index = Math.max(index, 0);
        items.add(index, node);
    }

    /** Inserts the node after the cursor (the start when there is none); the cursor moves to it. */
    void insertAfter(Object node) {
        // From -1 this gives 0. Past the end it clamps to size, so the node is appended.
        index = Math.min(index + 1, items.size());
        items.add(index, node);
    }

    void removeCurrent() {
        // Does nothing when the cursor is on no item.
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            // After the last item is removed, the cursor steps back to the new last item, or to -1
            // when the list is now empty.
            if (index >= items.size()) {
                index = items.size() - 1;
            }
        }
    }

    /** The cursor over the list (the list itself). */
    NodeList getCounter() {
        return this;
    }

    int getCount() {
        return size();
    }

    int size() {
        return items.size();
    }

    Object get(int i) {
        return items.get(i);
    }
}
