// Stand-in for the book SDK (native code over SQLite in the original): the KAFBook type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class KAFBook extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KAFBook() {
    }
    public com.amazon.kaf.book.Property getCategorizedMetadata(String a0, com.amazon.kaf.api.Symbol a1) {
        return kafAs(kafGet("Metadata", a0, a1), com.amazon.kaf.book.Property.class);
    }
    /** The book's fragments: a view of the book, which keeps its sections and those of its reading orders. */
    public com.amazon.kaf.book.EckoSDK getEckoSDK() {
        return kafAs(this, com.amazon.kaf.book.EckoSDK.class);
    }
    public <T> T getNavigationProvider() {
        return (T) kafChild("NavigationProvider", com.amazon.kaf.api.NavigationProvider.class);
    }
    public <T extends com.amazon.kaf.book.ReadingOrder> java.util.List<T> getReadingOrders() {
        return kafList("ReadingOrders");
    }
    /** The id of the section of the name: the one given to it, else the symbol of its name, under which a reading order keeps it. */
    public long getSectionId(String a0) {
        Object id = kafGet("SectionId", a0);
        return id != null ? kafLong(id) : kafFindSymbol(a0);
    }
    public String getSymbolName(String a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("SymbolName", a0), String.class);
    }
    public com.amazon.kaf.book.SymbolTable getSymbolTable() {
        return kafChild("SymbolTable", com.amazon.kaf.api.SymbolTable.class);
    }
}
