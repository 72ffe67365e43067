package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Comparator;

/** The bookmarks of a DOC file (DocumentBase.getBookmarks, as BookmarkReader read them) as start and end positions in CP order. */
class BookmarkPositions {
    private final PositionList starts;
    private final PositionList ends;

    /** No positions (for the position tables the DOC reader does not read). */
    static final BookmarkPositions NONE = new BookmarkPositions(PositionList.EMPTY, PositionList.EMPTY);

    private BookmarkPositions(PositionList starts, PositionList ends) {
        this.starts = starts;
        this.ends = ends;
    }

    BookmarkPositions(BookmarkTable bookmarks) {
        ArrayList<BookmarkTable.Entry> entries = new ArrayList<>();
        for (int i = 0; i < bookmarks.getCount(); i++) {
            entries.add(bookmarks.get(i));
        }
        // positions[i] and names[i] stay the same bookmark because both arrays are built from one
        // sorted list.
        entries.sort(Comparator.comparingInt(e -> e.start));
        starts = toList(entries, true);
        // List.sort is stable, so bookmarks with equal ends keep their start order.
        entries.sort(Comparator.comparingInt(e -> e.end));
        ends = toList(entries, false);
    }

    private static PositionList toList(ArrayList<BookmarkTable.Entry> entries, boolean start) {
        // Parallel arrays: index i of both is one bookmark.
        int[] positions = new int[entries.size()];
        String[] names = new String[entries.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = start ? entries.get(i).start : entries.get(i).end;
            names[i] = entries.get(i).name;
        }
        return new PositionList(positions, names);
    }

    PositionList getStarts() {
        return starts;
    }

    PositionList getEnds() {
        return ends;
    }
}
