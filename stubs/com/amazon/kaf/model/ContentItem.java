// Stand-in for the book SDK (native code over SQLite in the original): the ContentItem type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ContentItem extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ContentItem() {
    }
    /** The embedded container of the item, null for text. */
    public com.amazon.kaf.model.Container getContainer() {
        return kafAs(kafGet("Container"), com.amazon.kaf.model.Container.class);
    }
    public int getOffset() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Offset"));
    }
    public String getText() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Text"), String.class);
    }
    public com.amazon.kaf.model.ModelTypes.ItemType getType() {
        return kafAs(kafGet("Type"), com.amazon.kaf.model.ModelTypes.ItemType.class);
    }
}
