// Stand-in for the book SDK (native code over SQLite in the original): the Section type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Section extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Section() {
    }
    /** Its page templates: the reader reads them as PageTemplates. */
    public void addItem(com.amazon.kaf.api.SectionItem a0) {
        kafList("PageTemplates").add(a0);
    }
    public java.util.List<com.amazon.kaf.api.SectionItem> getItems() {
        return (java.util.List<com.amazon.kaf.api.SectionItem>) (Object) kafList("PageTemplates");
    }
    public int getLength() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Length"));
    }
    public <T> T getPageTemplates() {
        return (T) kafGet("PageTemplates");
    }
    public com.amazon.kaf.api.PropertyMap getPropertyMap() {
        return kafChild("PropertyMap", com.amazon.kaf.api.PropertyMap.class);
    }
}
