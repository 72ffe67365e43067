// Stand-in for the book SDK (native code over SQLite in the original): the SymbolCatalog type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class SymbolCatalog extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SymbolCatalog() {
    }
    /** Registers the property of the namespace and name, once, and gives its symbol. */
    public <T> T addProperty(String a0, String a1) {
        kafPut("Property", a1, a0); kafList("Property").add(a1);
        return (T) kafMap("PropertySymbol").computeIfAbsent(kafKey(a0, a1), k -> {
            com.amazon.kaf.model.PropertySymbol s = kafNew(com.amazon.kaf.model.PropertySymbol.class); s.kafArgs(kafPropertyName(a0, a1)); return s; });
    }
    /** The symbol of a registered property, or null. */
    public com.amazon.kaf.model.PropertySymbol findProperty(String a0, String a1) {
        return (com.amazon.kaf.model.PropertySymbol) kafMap("PropertySymbol").get(kafKey(a0, a1));
    }
    public com.amazon.kaf.model.SymbolCatalogOpen open(com.amazon.kaf.model.IonDictionary a0) {
        return kafAs(a0, com.amazon.kaf.model.SymbolCatalogOpen.class);
    }
    public void reset() {
        kafSet("reset", Boolean.TRUE); kafMap("PropertySymbol").clear();
    }
}
