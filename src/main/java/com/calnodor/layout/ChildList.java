package com.calnodor.layout;

import java.util.ArrayList;

/** The children of a Selector node. */
class ChildList {
    private final ArrayList<Selector> items = new ArrayList<>();

    /** Adds the child and returns its index. */
    int add(Selector child) {
        items.add(child);
        // Indices stay valid because the list only grows; items are never removed or reordered.
        return items.size() - 1;
    }

    Selector get(int index) {
        return items.get(index);
    }

    int size() {
        return items.size();
    }

    Element2[] toArray() {
        return items.toArray(new Element2[0]);
    }
}
