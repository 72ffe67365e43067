package com.calnodor.layout;

/**
 * The box of a highlighted range of lines (BorderLines draws it: the line views from its first
 * part up to, not including, its end part; its owner is a FrameNode holding the range).
 * Nothing in the tree creates one yet, so the parts are what its creator hands in.
 */
class FrameBox extends LayoutGroup {
    /** The margin drawn around the highlighted lines, in layout units: none. */
    static final int MARGIN = 0;

    /**
     * The parts are fixed at construction; lines are taken from firstPart up to endPart, and
     * endPart itself is not included.
     */
    private final Part firstPart;
    private final Part endPart;

    FrameBox(Part firstPart, Part endPart) {
        this.firstPart = firstPart;
        this.endPart = endPart;
    }

    /** Not one of the layout's grouped kinds (columns 2, rows 8, cells 16, lines 32, ...). */
    @Override
    int getFlags() {
        // A value of 0 sets none of the group bits, so any test for a grouped kind is false for a
        // FrameBox.
        return 0;
    }

    Part getFirstPart() {
        return firstPart;
    }

    Part getEndPart() {
        return endPart;
    }
}
