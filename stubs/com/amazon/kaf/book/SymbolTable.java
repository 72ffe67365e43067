// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class SymbolTable extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public long getSymbolId(com.amazon.kaf.book.KAFSymbol a0) {
        return com.amazon.kaf.KafNode.kafLongS(kafSymbolId(a0));
    }
    public Object lookupSymbol(String a0) {
        return kafGet("Symbol", a0);
    }
}
