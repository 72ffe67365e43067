package com.calnodor.layout;

import java.util.ArrayList;

/** The list paragraphs (list frames) the ODT writer has opened a text:list for, in order. */
class OutputBuffer {
    private final ArrayList<ElementNode> items = new ArrayList<>();

    void add(ElementNode paragraph) {
        // Items keep the order they were added in, duplicates included, and getItem indexes by
        // that order.
        this.items.add(paragraph);
    }

    int size() {
        return this.items.size();
    }

    ElementNode getItem(int index) {
        return this.items.get(index);
    }

    void clear() {
        this.items.clear();
    }
}
