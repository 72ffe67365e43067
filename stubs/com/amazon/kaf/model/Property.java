// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public int getInt() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Int"));
    }
    public java.util.List<com.amazon.kaf.model.Property> getList() {
        return (java.util.List<com.amazon.kaf.model.Property>) (Object) kafList("List");
    }
    public String getString(com.amazon.kaf.model.Book a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("String"), String.class);
    }
    public com.amazon.kaf.model.Struct getStruct() {
        return kafChild("Struct", com.amazon.kaf.model.Struct.class);
    }
    public long getSymbol() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("Symbol"));
    }
}
