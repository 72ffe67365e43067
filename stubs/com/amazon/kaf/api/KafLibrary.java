// Stand-in for the book SDK (native code over SQLite in the original): the KafLibrary type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class KafLibrary extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KafLibrary() {
    }
    public com.amazon.kaf.api.Book openStorage(com.amazon.kaf.api.BookStorage a0) {
        return kafAs(a0, com.amazon.kaf.model.Book.class);
    }
    public com.amazon.kaf.api.Book openYjFile(String a0) {
        return kafOpenOrNew(com.amazon.kaf.model.Book.class, a0);
    }
    public void registerSymbol(String a0, String a1) {
        kafPut("Symbol", a1, a0);
    }
    public void resetSymbols() {
        kafSet("resetSymbols", Boolean.TRUE);
    }
}
