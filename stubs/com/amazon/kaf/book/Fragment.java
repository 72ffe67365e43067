// Stand-in for the book SDK (native code over SQLite in the original): the Fragment type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class Fragment extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Fragment() {
    }
    public com.amazon.kaf.book.Property getProperty(com.amazon.kaf.api.Symbol a0) {
        return kafAs(kafGetProperty(a0), com.amazon.kaf.book.Property.class);
    }
}
