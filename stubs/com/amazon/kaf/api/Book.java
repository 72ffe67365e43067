// Stand-in for the book SDK (native code over SQLite in the original): the Book type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Book extends com.amazon.kaf.book.KAFBook {
    private static final long serialVersionUID = 1L;
    public Book() {
    }
    public com.amazon.kaf.api.AuxDataStore getAuxDataStore() {
        return kafChild("AuxDataStore", com.amazon.kaf.api.AuxDataStore.class);
    }
    public com.amazon.kaf.api.Content getContent() {
        return kafChild("Content", com.amazon.kaf.api.Content.class);
    }
    public java.util.List<String> getContentFeatureNamespaces() {
        return (java.util.List<String>) (Object) kafList("ContentFeatureNamespaces");
    }
    public java.util.List<String> getContentFeatures(String a0) {
        return (java.util.List<String>) kafGet("ContentFeatures", a0);
    }
    public com.amazon.kaf.api.Property getMetadata(String a0, com.amazon.kaf.api.Symbol a1) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Metadata", a0, a1), com.amazon.kaf.api.Property.class);
    }
    public <T> T getNavigationProvider() {
        return (T) kafChild("NavigationProvider", com.amazon.kaf.api.NavigationProvider.class);
    }
    /** The symbol id of the text, added to the book's symbols when new. */
    public long lookup(String a0) {
        return kafSymbolId(a0);
    }
    /** The factory of the book's objects: a view of the book, so that what it makes goes into the book's tables. */
    public com.amazon.kaf.api.ObjectFactory getObjectFactory() {
        return kafAs(this, com.amazon.kaf.api.ObjectFactory.class);
    }
    /** The name the book gives the container of the id; its id as text when it has none. */
    public String getReferenceName(long a0) {
        Object name = kafGet("ReferenceName", a0);
        return name != null ? String.valueOf(name) : String.valueOf(a0);
    }
    public com.amazon.kaf.api.PositionIndex getPositionIndex() {
        return kafChild("PositionIndex", com.amazon.kaf.api.PositionIndex.class);
    }
    public com.amazon.kaf.api.SymbolTable getSymbolTable() {
        return kafChild("SymbolTable", com.amazon.kaf.api.SymbolTable.class);
    }
    /** The text of a symbol, given by its id or its text. */
    public String getSymbolText(Object a0) {
        return kafSymbolName(a0);
    }
}
