// Stand-in for the book SDK (native code over SQLite in the original): the InlineContent type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.document;

public class InlineContent extends com.amazon.kaf.data.TextContainer {
    private static final long serialVersionUID = 1L;
    public InlineContent() {
    }
    /** Text and references to inline containers are kept as the text segments the reader reads, in the order they were appended. */
    public void appendText(String a0) {
        append(com.amazon.kaf.data.KafTypes.SegmentType.TEXT).kafChild("Text", InlineContent.class).kafSet("Value", a0);
    }
    public void appendElement(Object a0) {
        append(com.amazon.kaf.data.KafTypes.SegmentType.EMBEDDED).kafSet("EmbeddedId", a0);
    }
    /** A new segment of the type, written through a facade of its record. */
    private InlineContent append(com.amazon.kaf.data.KafTypes.SegmentType type) {
        InlineContent segment = new InlineContent();
        segment.kafSet("Type", type);
        getSegments().add(kafAs(segment, com.amazon.kaf.data.TextSegment.class));
        return segment;
    }
}
