// Stand-in for the book SDK (native code over SQLite in the original): the PropertyMap type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PropertyMap extends com.amazon.kaf.jni.adapters.PropertyList {
    private static final long serialVersionUID = 1L;
    public PropertyMap() {
    }
    public com.amazon.kaf.api.Property get(com.amazon.kaf.api.PropertyDef a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("get", a0), com.amazon.kaf.api.Property.class);
    }
    public com.amazon.kaf.api.PropertyMapGet get(com.amazon.kaf.api.PropertyId a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("get", a0), com.amazon.kaf.api.PropertyMapGet.class);
    }
    public com.amazon.kaf.api.PropertyMapGet get(com.amazon.kaf.api.PropertyKey a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("get", a0), com.amazon.kaf.api.PropertyMapGet.class);
    }
    public java.util.List<com.amazon.kaf.api.PropertyDef> getKeys() {
        return (java.util.List<com.amazon.kaf.api.PropertyDef>) (Object) kafList("Keys");
    }
    public java.util.List<com.amazon.kaf.api.PropertyId> keys() {
        return (java.util.List<com.amazon.kaf.api.PropertyId>) (Object) kafList("keys");
    }
    public void put(com.amazon.kaf.api.PropertyDef a0, com.amazon.kaf.api.Property a1) {
        kafPut("", a1, a0);
    }
    public void put(com.amazon.kaf.api.PropertyId a0, com.amazon.kaf.api.Property a1) {
        kafPut("", a1, a0);
    }
}
