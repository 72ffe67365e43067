package com.calnodor.layout;

/** The text decorations (underline, line-through) in force; a child's add to its parent's. */
class DecorationState {
    boolean underline;
    boolean lineThrough;

    DecorationState() {
    }

    DecorationState(Style value) {
        // Both keywords are looked for in the one value, so "underline line-through" sets both
        // flags.
        underline = value.contains(CssKeyword.ident("underline"));
        lineThrough = value.contains(CssKeyword.ident("line-through"));
    }

    static DecorationState none() {
        return new DecorationState();
    }

    /**
     * Merging only adds, so a child can never drop a decoration that its parent set.
     */
    void merge(DecorationState parent) {
        underline |= parent.underline;
        lineThrough |= parent.lineThrough;
    }
}
