// Stand-in for the book SDK (native code over SQLite in the original): the Section type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class Section extends com.amazon.kaf.api.Section {
    private static final long serialVersionUID = 1L;
    public Section() {
    }
    /** Its page templates, each seen as a page template (the writer adds them as section items). */
    public <T> T getPageTemplates() {
        java.util.List<Object> items = kafList("PageTemplates");
        return (T) new java.util.AbstractList<com.amazon.kaf.book.PageTemplate>() {
            public com.amazon.kaf.book.PageTemplate get(int i) { return kafAs(items.get(i), com.amazon.kaf.book.PageTemplate.class); }
            public int size() { return items.size(); }
        };
    }
}
