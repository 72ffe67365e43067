package com.calnodor.layout;

/** A bookmark being checked: its start, its end once found, and the position value it was added with. */
class BookmarkEntry {
    NamedShapeOption start;
    NamedFieldNode end;
    int position;

    BookmarkEntry(NamedShapeOption start, NamedFieldNode end, int position) {
        this.start = start;
        // A null end means the bookmark is still open.
        this.end = end;
        this.position = position;
    }

    /** Whether no end has closed the bookmark yet. */
    boolean isOpen() {
        return this.end == null;
    }
}
