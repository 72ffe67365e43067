// Stand-in for the book SDK (native code over SQLite in the original): the ReadingOrder type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ReadingOrder extends com.amazon.kaf.book.ReadingOrder {
    private static final long serialVersionUID = 1L;
    public ReadingOrder() {
    }
    /** The SDK names the section, lists the name and keeps the section under the name's symbol, as the book's fragments do. */
    public void addSection(com.amazon.kaf.api.Section a0) {
        String name = "section-" + (getSectionNames().size() + 1);
        getSectionNames().add(name);
        kafPut("Section", a0, kafSymbolId(name));
    }
}
