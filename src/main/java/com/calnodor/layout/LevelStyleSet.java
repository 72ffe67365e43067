package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The list definitions that StyleFactory2 generates for list-numbering fields (AUTONUM, AUTONUMLGL,
 * AUTONUMOUT and LISTNUM's built-in lists), kept apart from the document's own lists. One set is
 * handed from each generated list to the next, so the ids of its definitions stay distinct.
 */
class LevelStyleSet {
    private final ArrayList<ListDefinition> definitions = new ArrayList<ListDefinition>();

    void add(ListDefinition definition) {
        this.definitions.add(definition);
    }

    /** A fresh id for a generated definition (negative, so it never meets a document list's id). */
    int nextId() {
        // An empty set gives -2, and after one add it gives -3. The id advances only on add, so
        // two calls with no add in between return the same id.
        return -(this.definitions.size() + 2);
    }

    int getCount() {
        return this.definitions.size();
    }
}
