// Stand-in for the book SDK (native code over SQLite in the original): the Section type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Section extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Section() {
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    /** Its page templates, each seen as a page template entry (the writer adds them as section items). */
    public java.util.List<com.amazon.kaf.model.PageTemplateEntry> getPageTemplates() {
        java.util.List<Object> items = kafList("PageTemplates");
        return new java.util.AbstractList<com.amazon.kaf.model.PageTemplateEntry>() {
            public com.amazon.kaf.model.PageTemplateEntry get(int i) { return kafAs(items.get(i), com.amazon.kaf.model.PageTemplateEntry.class); }
            public int size() { return items.size(); }
            public void add(int i, com.amazon.kaf.model.PageTemplateEntry e) { items.add(i, e); }
            public com.amazon.kaf.model.PageTemplateEntry remove(int i) { return kafAs(items.remove(i), com.amazon.kaf.model.PageTemplateEntry.class); }
        };
    }
}
