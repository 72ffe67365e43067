// Stand-in for the book SDK (native code over SQLite in the original): the Landmark type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Landmark extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Landmark() {
    }
    public long getChildCount() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("ChildCount"));
    }
    public java.util.List<com.amazon.kaf.sdk.Landmark> getChildren() {
        return (java.util.List<com.amazon.kaf.sdk.Landmark>) (Object) kafList("Children");
    }
    public com.amazon.kaf.sdk.Position getPosition() {
        return kafChild("Position", com.amazon.kaf.sdk.Position.class);
    }
    public com.amazon.kaf.sdk.Property getProperty(com.amazon.kaf.api.Symbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.sdk.Property.class);
    }
}
