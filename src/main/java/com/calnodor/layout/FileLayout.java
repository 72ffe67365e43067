package com.calnodor.layout;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The text of a DOC file being laid out: its seven stories (see LayoutEntry), the story being
 * written (stories nest: a footnote's text is written while the main text is open), the table
 * depth, and the bookmarks and editable ranges. finish places the stories one after another and
 * turns their run positions into file positions.
 */
class FileLayout implements Iterable<LayoutEntry> {
    /**
     * Indexed by story type 0 to 6. Any other type throws from the array.
     */
    private final LayoutEntry[] stories = new LayoutEntry[7];
    private final ArrayDeque<Integer> open = new ArrayDeque<>();
    /** The table depth of each story left open: a nested story (a note in a cell) starts outside any table. */
    private final ArrayDeque<Integer> openDepths = new ArrayDeque<>();
    private final BookmarkPlcs bookmarks = new BookmarkPlcs();
    private final RangeTable ranges = new RangeTable();
    private final PlaceholderTable placeholders = new PlaceholderTable();
    private final ExtendedTable extended = new ExtendedTable();
    private int tableDepth;
    private int totalLength;

    FileLayout() {
        for (int i = 0; i < stories.length; i++) {
            stories[i] = new LayoutEntry();
        }
    }

    /**
     * A note opened inside a cell writes at depth 0. The cell's depth is saved here and restored
     * on endSubdocument.
     */
    void beginSubdocument(int type) {
        open.push(type);
        openDepths.push(tableDepth);
        tableDepth = 0;
    }

    void endSubdocument() {
        // Must pair with beginSubdocument. An extra call throws NoSuchElementException from the
        // empty deque.
        open.pop();
        tableDepth = openDepths.pop();
    }

    int getSubdocumentType() {
        // With no story open, text goes to story 0.
        return open.isEmpty() ? 0 : open.peek();
    }

    LayoutEntry getSubdocument(int type) {
        return stories[type];
    }

    private LayoutEntry current() {
        return stories[getSubdocumentType()];
    }

    /** The CP in the current story. */
    int getPosition() {
        // Counts from the story's own start until finish places the story.
        return current().getLength();
    }

    void appendText(String s) {
        if (!s.isEmpty()) {
            current().append(s);
        }
    }

    void addRun(int start, int end, RunMark mark) {
        current().getFileRuns().add(start, end, mark);
    }

    /** The properties of the paragraph (or row end) whose mark is written next. */
    void addParagraphProps(PropertyRecord record) {
        current().setParagraphProps(record);
    }

    /** A field character written next at the current position. */
    void addField(SprmRecord record) {
        // Must be called before the field character is appended, so the entry takes that
        // character's position.
        current().getFieldPlc().addEntry(getPosition(), record);
    }

    void beginRow() {
        tableDepth++;
    }

    void endRow() {
        tableDepth--;
    }

    int getTableDepth() {
        return tableDepth;
    }

    void startBookmark(String name, int flags) {
        bookmarks.start(name, flags, current(), getPosition());
    }

    void endBookmark(String name) {
        bookmarks.end(name, current(), getPosition());
    }

    /** Smart tags: DOC keeps them in factoid tables this writer does not write. */
    void beginMark(ElementNode2 mark) {
    }

    void endMark(ElementNode2 mark) {
    }

    void addPlaceholder(FileReference placeholder) {
        placeholders.add(placeholder);
    }

    void addPiece(NamedRangeNode start) {
        ranges.start(String.valueOf(start.getId()), 0, current(), getPosition());
    }

    void addSpan(IndexedNode end) {
        ranges.end(String.valueOf(end.getNumber()), current(), getPosition());
    }

    BookmarkPlcs getBookmarkTable() {
        return bookmarks;
    }

    RangeTable getRangeTable() {
        return ranges;
    }

    PlaceholderTable getPlaceholderTable() {
        return placeholders;
    }

    ExtendedTable getExtendedTable() {
        return extended;
    }

    /** Places the stories in order and makes their run positions file positions from base (the text's start). */
    void finish(int base) {
        // Stories follow each other in array order. With lengths 10, 0 and 4, the third starts at
        // CP 10, and an empty story takes no room.
        int start = 0;
        for (LayoutEntry story : stories) {
            story.setStart(start);
            story.getFileRuns().toFilePositions(base, start);
            story.getPropRuns().toFilePositions(base, start);
            start += story.getLength();
        }
        // Text appended after finish is counted in neither the starts nor this total.
        totalLength = start;
    }

    int getTotalLength() {
        return totalLength;
    }

    @Override
    public Iterator<LayoutEntry> iterator() {
        return Arrays.asList(stories).iterator();
    }
}
