// Stand-in for the book SDK (native code over SQLite in the original): the SymbolCatalogOpen type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class SymbolCatalogOpen extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolCatalogOpen() {
    }
    public com.amazon.kaf.model.DictionaryIndex getIndex() {
        return kafAs(this, com.amazon.kaf.model.DictionaryIndex.class);
    }
}
