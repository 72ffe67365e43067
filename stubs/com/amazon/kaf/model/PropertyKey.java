// Stand-in for the book SDK (native code over SQLite in the original): the PropertyKey type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class PropertyKey extends com.amazon.kaf.model.PropertySymbol {
    private static final long serialVersionUID = 1L;
    public PropertyKey() {
    }
    public String getName() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Name"), String.class);
    }
}
