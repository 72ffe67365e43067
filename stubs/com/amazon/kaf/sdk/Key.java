// Stand-in for the book SDK (native code over SQLite in the original): the Key type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Key extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Key() {
    }
    public com.amazon.kaf.sdk.PropertyName getElemType() {
        return kafAs(kafGet("ElemType"), com.amazon.kaf.sdk.PropertyName.class);
    }
    public Object getType() {
        return kafGet("Type");
    }
}
