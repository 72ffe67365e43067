package com.calnodor.layout;

/** The text of a DOC text box: its CP range in the text box story. */
class DrawingRange {
    /**
     * A CP offset in the text box story; length counts CPs from that offset.
     */
    private final int start;
    private final int length;

    DrawingRange(int start, int length) {
        this.start = start;
        this.length = length;
    }

    int getStart() {
        return start;
    }

    int getLength() {
        return length;
    }
}
