package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * A comment reference of a DOC file (ATRDPre10, MS-DOC 2.9.12): the tag of its commented range
 * (ITagBkmk, the comment's id), the author's initials, the date (not stored in this structure:
 * MIN_VALUE) and the author's index in the owner table.
 */
class AnnotationRef {
    final int type;
    final String start;
    final DateTimeValue text;
    final int index;

    /**
     * AnnotationPositions passes the tag, the initials, MIN_VALUE and the owner index, in that
     * order.
     */
    AnnotationRef(int type, String start, DateTimeValue text, int index) {
        this.type = type;
        this.start = start;
        this.text = text;
        this.index = index;
    }
}
