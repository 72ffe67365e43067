package com.calnodor.layout;

import app.stream.DateTimeValue;

/** The author and date under which the edits of a document are tracked as revisions. */
public class NamespaceInfo {
    private final String name;
    private final DateTimeValue date;

    /**
     * Both values are stored as given; null is not checked here.
     */
    public NamespaceInfo(String name, DateTimeValue date) {
        this.name = name;
        this.date = date;
    }

    /** The author of the tracked edits. */
    public String getName() {
        return this.name;
    }

    public DateTimeValue getDate() {
        return this.date;
    }
}
