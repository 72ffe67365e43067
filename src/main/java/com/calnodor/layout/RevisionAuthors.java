package com.calnodor.layout;

import java.util.ArrayList;

/** The authors of an RTF document's revision table (\revtbl), which revision marks name by index. */
class RevisionAuthors {
    private final ArrayList<String> authors = new ArrayList<>();

    void add(String author) {
        // The order of adding is the index order that revision marks use, and duplicates are kept.
        authors.add(author);
    }

    /** The author at the index, or null when the table has none there. */
    String getAuthor(int index) {
        // A negative or past-the-end index gives null instead of throwing.
        return index >= 0 && index < authors.size() ? authors.get(index) : null;
    }
}
