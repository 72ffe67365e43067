// Stand-in for the book SDK (native code over SQLite in the original): the ContentItem type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ContentItem extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ContentItem() {
    }
    public com.amazon.kaf.model.Container getContainer() {
        return kafChild("Container", com.amazon.kaf.model.Container.class);
    }
    public int getOffset() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Offset"));
    }
    public String getText() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Text"), String.class);
    }
    public <T> T getType() {
        return (T) (Object) kafGet("Type");
    }
}
