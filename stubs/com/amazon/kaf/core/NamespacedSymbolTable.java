// Stand-in for the book SDK (native code over SQLite in the original): the NamespacedSymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class NamespacedSymbolTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public NamespacedSymbolTable() {
    }
    public com.amazon.kaf.core.PropertySymbol resolve(String a0, String a1) {
        return kafAs(kafAs(this, com.amazon.kaf.model.SymbolCatalog.class).findProperty(a0, a1), com.amazon.kaf.core.PropertySymbol.class);
    }
}
