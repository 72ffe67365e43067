// Stand-in for the book SDK (native code over SQLite in the original): the BookFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class BookFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public BookFactory() {
    }
    public Object createAttributeNode() {
        return null;
    }
    public com.amazon.B.d.e.model.BlockNode createBlockNode() {
        return null;
    }
    public Object createBook(com.amazon.kaf.api.StorageHandle a0) {
        return a0;
    }
    public Object createDefaultNode() {
        return null;
    }
    public Object createGenericNode() {
        return null;
    }
    public com.amazon.B.d.e.model.ImageNode createImageNode() {
        return null;
    }
    public com.amazon.B.d.e.model.SectionNode createSectionNode() {
        return null;
    }
    public com.amazon.B.d.e.model.StoryLineContract createStoryLine() {
        return null;
    }
    public Object createStyle(String a0) {
        return a0;
    }
    public Object createUriAnchor(String a0, String a1) {
        return a0;
    }
    public Object lookupProperty(String a0, String a1) {
        return kafGet("Property", a0, a1);
    }
}
