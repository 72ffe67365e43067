// Stand-in for the book SDK (native code over SQLite in the original): the BookFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class BookFactory extends com.amazon.kaf.model.SymbolCatalog {
    private static final long serialVersionUID = 1L;
    public BookFactory() {
    }
    public Object createAttributeNode() {
        return null;
    }
    public com.amazon.B.d.e.model.BlockNode createBlockNode() {
        return null;
    }
    /** The book kept in the storage; a new book has one reading order, empty. */
    public com.amazon.kaf.model.Book createBook(com.amazon.kaf.api.StorageHandle a0) {
        com.amazon.kaf.model.Book book = kafAs(a0, com.amazon.kaf.model.Book.class);
        if (book.getReadingOrders().isEmpty()) {
            book.getReadingOrders().add(kafNew(com.amazon.kaf.api.ReadingOrder.class));
        }
        return book;
    }
    public Object createDefaultNode() {
        return null;
    }
    public Object createGenericNode() {
        return null;
    }
    public com.amazon.B.d.e.model.ImageNode createImageNode() {
        return null;
    }
    public com.amazon.B.d.e.model.SectionNode createSectionNode() {
        return null;
    }
    public com.amazon.B.d.e.model.StoryLineContract createStoryLine() {
        return null;
    }
    public Object createStyle(String a0) {
        return a0;
    }
    public Object createUriAnchor(String a0, String a1) {
        return a0;
    }
    /** The definition of the property of the namespace and name: one per pair, made on first use. */
    public com.amazon.kaf.api.PropertyDef lookupProperty(String a0, String a1) {
        return (com.amazon.kaf.api.PropertyDef) kafMap("PropertyDef").computeIfAbsent(kafKey(a0, a1), k -> {
            com.amazon.kaf.api.PropertyDef d = kafNew(com.amazon.kaf.api.PropertyDef.class); d.kafArgs(kafPropertyName(a0, a1)); return d; });
    }
}
