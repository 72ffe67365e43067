// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class SymbolTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public com.amazon.kaf.sdk.Symbol getSymbol(String a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Symbol", a0), com.amazon.kaf.sdk.Symbol.class);
    }
}
