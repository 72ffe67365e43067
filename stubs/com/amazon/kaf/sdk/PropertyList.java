// Stand-in for the book SDK (native code over SQLite in the original): the PropertyList type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class PropertyList extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PropertyList() {
    }
    public Object get(com.amazon.kaf.sdk.SdkPropertyKey a0) {
        return kafGet("get", a0);
    }
    public java.util.List<Object> keys() {
        return (java.util.List<Object>) (Object) kafList("keys");
    }
}
