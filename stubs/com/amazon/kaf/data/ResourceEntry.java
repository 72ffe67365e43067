// Stand-in for the book SDK (native code over SQLite in the original): the ResourceEntry type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class ResourceEntry extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ResourceEntry() {
    }
    public String getFilePath() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("FilePath"), String.class);
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public com.amazon.kaf.data.Property getProperty(com.amazon.kaf.data.PropertySymbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", a0), com.amazon.kaf.data.Property.class);
    }
    public java.util.List<com.amazon.kaf.data.PropertySymbol> getPropertyKeys() {
        return (java.util.List<com.amazon.kaf.data.PropertySymbol>) (Object) kafList("PropertyKeys");
    }
}
