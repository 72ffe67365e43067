package com.calnodor.layout;

/** The arrowhead at a line's start (a:headEnd): type (0 none), length and width (0 small, 1 medium, 2 large). */
class LineStart {
    private final int type;
    private final int length;
    private final int width;

    /**
     * The values are stored as given; nothing checks them against the ranges above.
     */
    LineStart(int type, int length, int width) {
        this.type = type;
        this.length = length;
        this.width = width;
    }

    int getType() {
        return type;
    }

    int getLength() {
        return length;
    }

    int getWidth() {
        return width;
    }
}
