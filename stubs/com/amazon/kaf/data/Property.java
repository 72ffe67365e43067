// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public java.util.List<com.amazon.kaf.data.Property> getList() {
        return (java.util.List<com.amazon.kaf.data.Property>) (Object) kafList("List");
    }
    public long getLong() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("Long"));
    }
    public com.amazon.kaf.data.PropertyStruct getStruct() {
        return kafChild("Struct", com.amazon.kaf.data.PropertyStruct.class);
    }
    public String getText(com.amazon.kaf.api.Book a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Text"), String.class);
    }
}
