// Stand-in for the book SDK (native code over SQLite in the original): the Symbols type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Symbols extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Symbols() {
    }
    public com.amazon.kaf.core.PropertySymbol lookupSymbol(com.amazon.kaf.core.PropertyId a0) {
        return kafAs(kafGet("Symbol", a0), com.amazon.kaf.core.PropertySymbol.class);
    }
    public com.amazon.kaf.core.PropertyMap newPropertyMap(com.amazon.kaf.core.Book a0) {
        com.amazon.kaf.core.PropertyMap t = kafNew(com.amazon.kaf.core.PropertyMap.class); t.kafArgs(a0); return kafMade("PropertyMap", t);
    }
}
