// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public Object getList() {
        return kafGet("List");
    }
    public Object getString(com.amazon.kaf.model.Book a0) {
        return kafGet("String", a0);
    }
    public com.amazon.kaf.model.Struct getStruct() {
        return kafChild("Struct", com.amazon.kaf.model.Struct.class);
    }
    public Object getSymbol() {
        return kafGet("Symbol");
    }
}
