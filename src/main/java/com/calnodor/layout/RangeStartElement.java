package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * Start of a tracked move range (move-from type 13, move-to type 15): the revision id that pairs it
 * with its RangeEndElement, the range name, the author and the date of the revision.
 */
abstract class RangeStartElement extends ContainerNode {
    private final int id;
    private final String name;
    private final String author;
    private final DateTimeValue date;

    RangeStartElement(DocumentBase document, int id, String name, String author, DateTimeValue date) {
        super(document);
        this.id = id;
        this.name = name;
        this.author = author;
        this.date = date;
    }

    /** The node type, 13 or 15. */
    public abstract int getType();

    @Override
    public int getNodeType() {
        return getType();
    }

    /**
     * Pairs the start with its end through RangeEndElement.findEnd.
     */
    int getId() {
        return this.id;
    }

    /** The table columns the range covers (w:colFirst, and the column after w:colLast); -1 when it is not a column range. */
    private int firstColumn = -1;
    /**
     * Holds the column after w:colLast, so the range is exclusive. For example, colFirst 1 and
     * colLast 2 are stored as 1 and 3.
     */
    private int lastColumn = -1;

    boolean isColumnRange() {
        // Only firstColumn decides this. Both columns stay -1 until setColumns is called.
        return this.firstColumn >= 0;
    }

    int getFirstColumn() {
        return this.firstColumn;
    }

    int getLastColumn() {
        return this.lastColumn;
    }

    /**
     * The caller passes colLast + 1, not colLast.
     */
    void setColumns(int first, int afterLast) {
        this.firstColumn = first;
        this.lastColumn = afterLast;
    }

    String getName() {
        return this.name;
    }

    String getAuthor() {
        return this.author;
    }

    DateTimeValue getDate() {
        return this.date;
    }
}
