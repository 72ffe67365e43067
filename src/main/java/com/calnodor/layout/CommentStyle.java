package com.calnodor.layout;

/**
 * The paragraph settings a comment's label is laid out with (ShapeLayout): alignment, line
 * spacing and the style they are based on. A holder; it keeps and returns what it is given.
 */
class CommentStyle {
    private int alignment;
    private int lineSpacing;
    private CommentStyle base;

    int getAlignment() {
        return alignment;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    int getLineSpacing() {
        return lineSpacing;
    }

    void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /** The style this one is based on; itself when none was given. */
    CommentStyle getBase() {
        // Never null. A chain of bases ends where getBase returns the same object.
        return base == null ? this : base;
    }

    void setBase(CommentStyle base) {
        this.base = base;
    }
}
