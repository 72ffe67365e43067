// Stand-in for the book SDK (native code over SQLite in the original): the TextSegment type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class TextSegment extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public TextSegment() {
    }
    public long getEmbeddedId() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("EmbeddedId"));
    }
    public com.amazon.kaf.data.Text getText() {
        return kafChild("Text", com.amazon.kaf.data.Text.class);
    }
    public com.amazon.kaf.data.KafTypes.SegmentType getType() {
        return kafAs(kafGet("Type"), com.amazon.kaf.data.KafTypes.SegmentType.class);
    }
}
