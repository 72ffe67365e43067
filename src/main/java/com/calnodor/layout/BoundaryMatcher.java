package com.calnodor.layout;

/**
 * Finds the start, separator and end characters of one field while a scan walks over the fields
 * nested in it. The scan begins on the field's start (forward), its end (backward) or its separator
 * (both ways, exceptSeparator): the depth counts the nested fields entered, and only characters at
 * depth 0 belong to the field. The separator the scan began on is taken by the backward pass only.
 */
class BoundaryMatcher {
    private final boolean reverse;
    private final boolean exceptSeparator;
    private int depth;

    /** forward: the scan runs from the start or separator towards the end (FieldRange's direction flag). */
    BoundaryMatcher(boolean forward, boolean exceptSeparator) {
        this.reverse = !forward;
        this.exceptSeparator = exceptSeparator;
        // Starting at -1 lets the field's own start or end, the character the scan begins on,
        // bring the depth to 0. A scan begun on the separator is already inside the field.
        this.depth = exceptSeparator ? 0 : -1;
    }

    boolean matchesStart() {
        return this.reverse ? close() : open();
    }

    boolean matchesEnd() {
        return this.reverse ? open() : close();
    }

    boolean matchesSeparator() {
        // A forward scan begun on the separator must not report that separator again.
        return this.depth == 0 && !(this.exceptSeparator && !this.reverse);
    }

    private boolean open() {
        this.depth++;
        return this.depth == 0;
    }

    private boolean close() {
        // At depth 0 this is the field's own boundary; a nested field's boundary only steps back
        // out.
        if (this.depth == 0) {
            return true;
        }
        this.depth--;
        return false;
    }
}
