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

    int getId() {
        return this.id;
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
