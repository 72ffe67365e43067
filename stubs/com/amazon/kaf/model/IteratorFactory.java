// Stand-in for the book SDK (native code over SQLite in the original): the IteratorFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class IteratorFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public IteratorFactory() {
    }
    public Object createIterator(com.amazon.kaf.model.Container a0) {
        return a0;
    }
    public Object createIterator(com.amazon.kaf.model.TextContainer a0) {
        return a0;
    }
}
