package com.calnodor.layout;

/** A piece of the text (MS-DOC 2.9.177 PCD): CPs [start, end) stored at fc, as UTF-16 or as compressed 8-bit text. */
class Piece {
    final int start;
    final int end;
    final int fc;
    final boolean unicode;

    Piece(int start, int end, int fc, boolean unicode) {
        this.start = start;
        this.end = end;
        this.fc = fc;
        this.unicode = unicode;
    }

    /** Same object: the piece's CP range (the DOC reader's SectionProcessor). */
    Piece getRange() {
        return this;
    }

    int getStart() {
        return start;
    }

    int getLength() {
        // End is exclusive: a piece from CP 10 to 25 holds 15 characters.
        return end - start;
    }

}
