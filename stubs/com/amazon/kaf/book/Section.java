// Stand-in for the book SDK (native code over SQLite in the original): the Section type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class Section extends com.amazon.kaf.api.Section {
    private static final long serialVersionUID = 1L;
    public Section() {
    }
    public <T> T getPageTemplates() {
        return (T) (Object) kafGet("PageTemplates");
    }
}
