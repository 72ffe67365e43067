// Stand-in for the book SDK (native code over SQLite in the original): the ExpressionValue type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ExpressionValue extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ExpressionValue() {
    }
    public Iterable<?> getRangeSpecifications() {
        return (Iterable<?>) (Object) kafList("RangeSpecifications");
    }
}
