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
    public <T> T get(com.amazon.kaf.model.PropertySymbol a0) {
        return (T) kafGetProperty(a0);
    }
    public java.util.List<com.amazon.kaf.model.PropertyKey> keys() {
        return kafPropertyKeys(com.amazon.kaf.model.PropertyKey.class);
    }
    public void put(com.amazon.kaf.model.PropertySymbol a0, Object a1) {
        kafPutProperty(a0, a1);
    }
}
