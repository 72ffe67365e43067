// Stand-in for the book SDK (native code over SQLite in the original): the PropertyStruct type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class PropertyStruct extends com.amazon.kaf.model.PropertyMap {
    private static final long serialVersionUID = 1L;
    public PropertyStruct() {
    }
    public com.amazon.kaf.data.Property get(com.amazon.kaf.data.PropertySymbol a0) {
        return kafAs(get(kafAs(a0, com.amazon.kaf.model.PropertySymbol.class)), com.amazon.kaf.data.Property.class);
    }
    public java.util.List<com.amazon.kaf.data.PropertySymbol> getKeys() {
        return (java.util.List<com.amazon.kaf.data.PropertySymbol>) (Object) kafList("Keys");
    }
    public void put(com.amazon.kaf.data.PropertySymbol a0, com.amazon.kaf.data.Property a1) {
        put(kafAs(a0, com.amazon.kaf.model.PropertySymbol.class), a1);
    }
}
