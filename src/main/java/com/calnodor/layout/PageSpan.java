package com.calnodor.layout;

/** A range of pages, from the start index to the end index (both included, 0-based). */
class PageSpan {
    private final int start;
    private final int end;

    /**
     * Neither bound is checked against the other; a one-page span has start equal to end.
     */
    PageSpan(int start, int end) {
        this.start = start;
        this.end = end;
    }

    int getStart() {
        return start;
    }

    int getEnd() {
        return end;
    }
}
