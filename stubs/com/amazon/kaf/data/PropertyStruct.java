// Stand-in for the book SDK (native code over SQLite in the original): the PropertyStruct type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class PropertyStruct extends com.amazon.kaf.model.PropertyMap {
    private static final long serialVersionUID = 1L;
    public PropertyStruct() {
    }
    public com.amazon.kaf.data.Property get(com.amazon.kaf.data.PropertySymbol a0) {
        return kafAs(kafGetProperty(a0), com.amazon.kaf.data.Property.class);
    }
    public java.util.List<com.amazon.kaf.data.PropertySymbol> getKeys() {
        return kafPropertyKeys(com.amazon.kaf.data.PropertySymbol.class);
    }
    public void put(com.amazon.kaf.data.PropertySymbol a0, com.amazon.kaf.data.Property a1) {
        kafPutProperty(a0, a1);
    }
}
