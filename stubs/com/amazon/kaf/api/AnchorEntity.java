// Stand-in for the book SDK (native code over SQLite in the original): the AnchorEntity type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class AnchorEntity extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public AnchorEntity() {
    }
    /** The id of the landmark the anchor is in, or null when it is in none. */
    public Long getLandmarkId() {
        Object id = kafGet("LandmarkId");
        return kafAs(id != null ? id : kafGet("arg2"), Long.class);
    }
    @Override
    protected long kafId() {
        return super.kafId();
    }
}
