package com.calnodor.layout;

/**
 * The embedded object of a shape as the save pass files it: a key (the shape's OLE data, one part
 * per object) and the OLE object built from the object's native data (its storage).
 */
class EmbeddedPart {
    private final OleData data;

    EmbeddedPart(OleData data) {
        this.data = data;
    }

    /** The key the save pass files the object under (LineLayout.oleObjects). */
    Object getKey() {
        // The key is the OleData instance itself, the same object getData returns.
        return this.data;
    }

    OleData getData() {
        return this.data;
    }

    OleObject getOleObject() {
        // Builds a new OleObject on every call; a caller that needs one instance must keep it.
        return new OleObject(0, this.data.getStorage());
    }
}
