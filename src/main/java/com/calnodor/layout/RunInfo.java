package com.calnodor.layout;

/** Where a text segment of the DOC reader comes from: its piece and the CP offset in the piece it starts at. */
class RunInfo {
    private final Piece piece;
    private final int offset;

    RunInfo(Piece piece, int offset) {
        this.piece = piece;
        this.offset = offset;
    }

    Piece getPiece() {
        return piece;
    }

    int getOffset() {
        return offset;
    }

    /** Same object: the stored range of the piece (SectionProcessor reads its end FC). */
    RunInfo getStyle() {
        return this;
    }

    /** The FC just after the piece's last character. */
    int getEnd() {
        // Unicode pieces take two bytes a character, others one: fc 1024 with 10 characters ends
        // at 1044 if unicode, 1034 if not.
        return piece.fc + piece.getLength() * (piece.unicode ? 2 : 1);
    }
}
