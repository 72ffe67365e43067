// Stand-in for the book SDK (native code over SQLite in the original): the StyleFragment type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StyleFragment extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public StyleFragment() {
    }
    public com.amazon.kaf.model.SymbolValue get(com.amazon.kaf.model.PropertyKey a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.model.SymbolValue.class);
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public java.util.List<com.amazon.kaf.model.PropertyKey> getPropertyKeys() {
        return kafPropertyKeys(com.amazon.kaf.model.PropertyKey.class);
    }
}
