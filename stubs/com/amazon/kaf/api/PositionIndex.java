// Stand-in for the book SDK (native code over SQLite in the original): the PositionIndex type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PositionIndex extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PositionIndex() {
    }
    public long getPositionId(com.amazon.kaf.api.ContentPosition a0) {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("PositionId", a0));
    }
}
