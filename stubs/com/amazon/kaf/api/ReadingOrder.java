// Stand-in for the book SDK (native code over SQLite in the original): the ReadingOrder type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ReadingOrder extends com.amazon.kaf.book.ReadingOrder {
    private static final long serialVersionUID = 1L;
    public ReadingOrder() {
    }
    public void addSection(com.amazon.kaf.api.Section a0) {
        kafList("Section").add(a0);
    }
}
