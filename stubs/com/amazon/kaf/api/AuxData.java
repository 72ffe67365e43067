// Stand-in for the book SDK (native code over SQLite in the original): the AuxData type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class AuxData extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public AuxData() {
    }
    public com.amazon.kaf.api.Property getProperty(com.amazon.kaf.api.Symbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.api.Property.class);
    }
}
