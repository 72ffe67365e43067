package com.calnodor.layout;

/** The arrowhead at a line's end (a:tailEnd). */
class LineEnd extends LineStart {
    LineEnd(int type, int length, int width) {
        // It has the same fields as LineStart; only the class tells a tail end from a head end.
        super(type, length, width);
    }
}
