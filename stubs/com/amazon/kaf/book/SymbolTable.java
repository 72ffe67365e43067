// Stand-in for the book SDK (native code over SQLite in the original): the SymbolTable type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class SymbolTable extends com.amazon.kaf.model.SymbolTable {
    private static final long serialVersionUID = 1L;
    public SymbolTable() {
    }
    public long getSymbolId(com.amazon.kaf.book.KAFSymbol a0) {
        return com.amazon.kaf.KafNode.kafLongS(kafSymbolId(a0));
    }
    /** The book's symbol of the name: one per name, kept with the book. */
    public com.amazon.kaf.api.Symbol lookupSymbol(String a0) {
        return (com.amazon.kaf.api.Symbol) kafMap("Symbol").computeIfAbsent(a0, k -> { com.amazon.kaf.api.Symbol s = kafNew(com.amazon.kaf.api.Symbol.class); s.kafArgs(k); return s; });
    }
}
