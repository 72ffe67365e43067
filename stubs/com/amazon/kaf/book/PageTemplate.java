// Stand-in for the book SDK (native code over SQLite in the original): the PageTemplate type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class PageTemplate extends com.amazon.kaf.api.PageTemplate {
    private static final long serialVersionUID = 1L;
    public PageTemplate() {
    }
    public com.amazon.kaf.model.Container getContainer() {
        return kafChild("Container", com.amazon.kaf.model.Container.class);
    }
}
