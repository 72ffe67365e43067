// Stand-in for the book SDK (native code over SQLite in the original): the Attributes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Attributes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Attributes() {
    }
    public com.amazon.kaf.sdk.Property getProperty(com.amazon.kaf.sdk.Symbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.sdk.Property.class);
    }
}
