// Stand-in for the book SDK (native code over SQLite in the original): the PropertyMap type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

/**
 * A map of properties by name; read as a structure, its names are symbols of the same names.
 */
public class PropertyMap extends com.amazon.kaf.sdk.Structure {
    private static final long serialVersionUID = 1L;
    public PropertyMap() {
    }
    private static String name(com.amazon.kaf.model.PropertySymbol key) {
        return key.getName();
    }
    public <T> T get(com.amazon.kaf.model.PropertySymbol a0) {
        return (T) kafGet("Property", name(a0));
    }
    public java.util.List<com.amazon.kaf.model.PropertyKey> keys() {
        java.util.List<com.amazon.kaf.model.PropertyKey> keys = new java.util.ArrayList<>();
        for (Object n : kafList("PropertyNames")) {
            com.amazon.kaf.model.PropertyKey k = kafNew(com.amazon.kaf.model.PropertyKey.class);
            k.kafArgs(n);
            keys.add(k);
        }
        return keys;
    }
    public void put(com.amazon.kaf.model.PropertySymbol a0, Object a1) {
        if (!kafHas("PropertyNames", name(a0))) {
            kafList("PropertyNames").add(name(a0));
        }
        kafPut("Property", a1, name(a0));
    }
    @Override
    public java.util.Set<com.amazon.kaf.sdk.Symbol> getNames() {
        java.util.Set<com.amazon.kaf.sdk.Symbol> names = new java.util.LinkedHashSet<>();
        for (Object n : kafList("PropertyNames")) {
            com.amazon.kaf.sdk.Symbol s = kafNew(com.amazon.kaf.sdk.Symbol.class);
            s.kafArgs(n);
            names.add(s);
        }
        return names;
    }
    @Override
    public com.amazon.kaf.sdk.Property getProperty(com.amazon.kaf.sdk.Symbol a0) {
        return kafAs(kafGet("Property", a0.getName()), com.amazon.kaf.sdk.Property.class);
    }
}
