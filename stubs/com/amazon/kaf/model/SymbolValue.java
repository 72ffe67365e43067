// Stand-in for the book SDK (native code over SQLite in the original): the SymbolValue type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class SymbolValue extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolValue() {
    }
    /** The symbol id of the value; a value made without one is known by its own id. */
    public long getId() {
        return kafHas("SymbolId") ? kafLong(kafGet("SymbolId")) : kafId();
    }
}
