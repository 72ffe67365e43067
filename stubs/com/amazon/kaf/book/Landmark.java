// Stand-in for the book SDK (native code over SQLite in the original): the Landmark type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class Landmark extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Landmark() {
    }
    public com.amazon.kaf.book.KAFPosition getPosition() {
        return kafChild("Position", com.amazon.kaf.book.KAFPosition.class);
    }
    public com.amazon.kaf.book.Property getProperty(long a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.book.Property.class);
    }
}
