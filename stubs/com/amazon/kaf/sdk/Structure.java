// Stand-in for the book SDK (native code over SQLite in the original): the Structure type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Structure extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Structure() {
    }
    public java.util.Set<com.amazon.kaf.sdk.Symbol> getNames() {
        return new java.util.LinkedHashSet<com.amazon.kaf.sdk.Symbol>(kafPropertyKeys(com.amazon.kaf.sdk.Symbol.class));
    }
    public com.amazon.kaf.sdk.Property getProperty(com.amazon.kaf.sdk.Symbol a0) {
        return kafAs(kafGetProperty(a0), com.amazon.kaf.sdk.Property.class);
    }
}
