// Stand-in for the book SDK (native code over SQLite in the original): the PropertyMap type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class PropertyMap extends com.amazon.kaf.model.PropertyMap {
    private static final long serialVersionUID = 1L;
    public PropertyMap() {
    }
    public void put(com.amazon.kaf.core.PropertySymbol a0, Object a1) {
        put(kafAs(a0, com.amazon.kaf.model.PropertySymbol.class), a1);
    }
}
