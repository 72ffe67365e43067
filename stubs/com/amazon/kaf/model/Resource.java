// Stand-in for the book SDK (native code over SQLite in the original): the Resource type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Resource extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Resource() {
    }
    public com.amazon.kaf.model.Property getProperty(Object a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.model.Property.class);
    }
}
