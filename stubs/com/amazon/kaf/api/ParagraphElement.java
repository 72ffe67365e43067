// Stand-in for the book SDK (native code over SQLite in the original): the ParagraphElement type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ParagraphElement extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ParagraphElement() {
    }
    public com.amazon.kaf.api.TextElement getTextElement() {
        return kafChild("TextElement", com.amazon.kaf.api.TextElement.class);
    }
    public com.amazon.kaf.data.KafTypes.SegmentType getType() {
        return kafAs(kafGet("Type"), com.amazon.kaf.data.KafTypes.SegmentType.class);
    }
}
