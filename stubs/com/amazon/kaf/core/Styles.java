// Stand-in for the book SDK (native code over SQLite in the original): the Styles type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Styles extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Styles() {
    }
    public com.amazon.kaf.model.StyleFragment getStyle(long a0) {
        return kafAs(kafGet("Style", a0), com.amazon.kaf.model.StyleFragment.class);
    }
}
