// Stand-in for the book SDK (native code over SQLite in the original): the PropertyKeys type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class PropertyKeys extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PropertyKeys() {
    }
    public Object getKey(com.amazon.kaf.model.PropertyName a0) {
        return kafGet("Key", a0);
    }
}
