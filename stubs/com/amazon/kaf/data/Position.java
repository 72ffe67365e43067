// Stand-in for the book SDK (native code over SQLite in the original): the Position type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.data;

public class Position extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Position() {
    }
    public long getTargetId() {
        return kafLong(kafGet("TargetId"));
    }
    public com.amazon.kaf.api.ContentOffset getOffset() {
        return kafChild("Offset", com.amazon.kaf.api.ContentOffset.class);
    }
}
