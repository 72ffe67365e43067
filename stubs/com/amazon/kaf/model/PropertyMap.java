// Stand-in for the book SDK (native code over SQLite in the original): the PropertyMap type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class PropertyMap extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PropertyMap() {
    }
    public Object get(com.amazon.kaf.model.PropertyKey a0) {
        return kafGet("get", a0);
    }
    public Object get(com.amazon.kaf.model.PropertySymbol a0) {
        return kafGet("get", a0);
    }
    public java.util.List<Object> keys() {
        return (java.util.List<Object>) (Object) kafList("keys");
    }
    public void put(com.amazon.kaf.model.PropertyKey a0, Object a1) {
        kafPut("", a1, a0);
    }
}
