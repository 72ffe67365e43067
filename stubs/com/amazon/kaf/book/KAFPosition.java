// Stand-in for the book SDK (native code over SQLite in the original): the KAFPosition type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class KAFPosition extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public KAFPosition() {
    }
    public <T> T getValue() {
        return (T) kafGet("Value");
    }
}
