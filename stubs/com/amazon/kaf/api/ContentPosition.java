// Stand-in for the book SDK (native code over SQLite in the original): the ContentPosition type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ContentPosition extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ContentPosition() {
    }
    public long getContainerId() {
        return kafLong(kafGet("arg0")); // the container's id
    }
    public long getOffset() {
        Object o = kafGet("arg1");
        return o instanceof ContentOffset ? ((ContentOffset) o).getValue() : kafLong(o);
    }
}
