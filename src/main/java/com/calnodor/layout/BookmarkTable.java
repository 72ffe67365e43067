package com.calnodor.layout;

import java.util.ArrayList;

/** The bookmarks of a DOC file while it is read: each name with the CPs where it starts and ends. */
class BookmarkTable {
    static final class Entry {
        final String name;
        final int start;
        final int end;

        Entry(String name, int start, int end) {
            this.name = name;
            this.start = start;
            this.end = end;
        }
    }

    private final ArrayList<Entry> entries = new ArrayList<>();

    void add(String name, int start, int end) {
        // Kept in the order added, with duplicate names allowed and start and end taken as given.
        entries.add(new Entry(name, start, end));
    }

    int getCount() {
        return entries.size();
    }

    Entry get(int index) {
        return entries.get(index);
    }
}
