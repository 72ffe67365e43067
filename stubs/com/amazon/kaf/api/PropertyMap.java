// Stand-in for the book SDK (native code over SQLite in the original): the PropertyMap type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PropertyMap extends com.amazon.kaf.jni.adapters.PropertyList {
    private static final long serialVersionUID = 1L;
    public PropertyMap() {
    }
    public com.amazon.kaf.api.Property get(com.amazon.kaf.api.PropertyDef a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", name(a0)), com.amazon.kaf.api.Property.class);
    }
    public com.amazon.kaf.api.PropertyMapGet get(com.amazon.kaf.api.PropertyId a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", name(a0)), com.amazon.kaf.api.PropertyMapGet.class);
    }
    public com.amazon.kaf.api.PropertyMapGet get(com.amazon.kaf.api.PropertyKey a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", name(a0)), com.amazon.kaf.api.PropertyMapGet.class);
    }
    public java.util.List<com.amazon.kaf.api.PropertyDef> getKeys() {
        return (java.util.List<com.amazon.kaf.api.PropertyDef>) (Object) kafList("Keys");
    }
    public java.util.List<com.amazon.kaf.api.PropertyId> keys() {
        return (java.util.List<com.amazon.kaf.api.PropertyId>) (Object) new java.util.ArrayList<>(kafMap("PropertyId").values());
    }
    /** A property is kept under its name, so that its definition and its id find it alike. */
    public void put(com.amazon.kaf.api.PropertyDef a0, com.amazon.kaf.api.Property a1) {
        put(a0, kafAs(a0, com.amazon.kaf.api.PropertyId.class), a1);
    }
    public void put(com.amazon.kaf.api.PropertyId a0, com.amazon.kaf.api.Property a1) {
        put(kafAs(a0, com.amazon.kaf.api.PropertyDef.class), a0, a1);
    }
    private void put(com.amazon.kaf.api.PropertyDef def, com.amazon.kaf.api.PropertyId id, com.amazon.kaf.api.Property a1) {
        if (kafGetProperty(def) == null) {
            kafList("Keys").add(def);
            kafPut("PropertyId", id, name(def));
        }
        kafPutProperty(def, a1);
    }
    private static Object name(Object key) {
        return kafPropertyName(key);
    }
}
