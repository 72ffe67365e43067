// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class SymbolTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public com.amazon.kaf.core.PropertySymbol lookup(String a0) {
        return kafAs(kafAs(this, com.amazon.kaf.api.SymbolTable.class).lookup(a0), com.amazon.kaf.core.PropertySymbol.class);
    }
}
