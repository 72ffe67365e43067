// Stand-in for the book SDK (native code over SQLite in the original): the Book type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Book extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Book() {
    }
    public com.amazon.kaf.core.EntityIdFactory getIdFactory() {
        return kafChild("IdFactory", com.amazon.kaf.core.EntityIdFactory.class);
    }
    public com.amazon.kaf.core.Positions getPositions() {
        return kafChild("Positions", com.amazon.kaf.core.Positions.class);
    }
    /** The book's style table, where the object factory files the styles it makes. */
    public com.amazon.kaf.core.Styles getStyles() {
        return kafAs(this, com.amazon.kaf.core.Styles.class);
    }
    public String getSymbolName(long a0) {
        return kafSymbolName(a0);
    }
    public com.amazon.kaf.core.Symbols getSymbols() {
        return kafChild("Symbols", com.amazon.kaf.core.Symbols.class);
    }
}
