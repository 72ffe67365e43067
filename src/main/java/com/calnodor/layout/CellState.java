package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The stack of paragraph run formats a paragraph has been given while its content is built
 * (the last one added is the active one); the code is the number of entries, 0 for none.
 */
class CellState {
    private final ElementNode owner;
    private final ArrayList<Entry> entries = new ArrayList<>();

    CellState(ElementNode owner) {
        this.owner = owner;
    }

    ElementNode getOwner() {
        return owner;
    }

    int getCount() {
        return entries.size();
    }

    Entry get(int index) {
        return entries.get(index);
    }

    void add(ParagraphProperties properties) {
        entries.add(new Entry(properties));
    }

    /** The active run format becomes the paragraph's own (its mark's), and the stack is emptied (FieldNode.commitChildren, bidi rows). */
    void commit() {
        // An empty stack leaves the owner's styles as they were.
        if (!entries.isEmpty()) {
            // Only the top entry is applied; the entries below it are dropped without being
            // applied.
            owner.setStyles(entries.get(entries.size() - 1).getParagraphProperties());
            entries.clear();
        }
    }

    int getCode() {
        // This is the same number as getCount.
        return entries.size();
    }

    /** One entry: the run format it carries. */
    static final class Entry {
        private final ParagraphProperties properties;

        Entry(ParagraphProperties properties) {
            this.properties = properties;
        }

        ParagraphProperties getParagraphProperties() {
            return properties;
        }
    }
}
