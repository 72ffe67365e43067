// Stand-in for the book SDK (native code over SQLite in the original): the PropertySymbol type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class PropertySymbol extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PropertySymbol() {
    }
    public Long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public String getName() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Name"), String.class);
    }
}
