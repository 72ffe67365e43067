package com.calnodor.layout;

import app.stream.StorageNode;

/** An embedded OLE object of a DOC file: its id and its storage under ObjectPool ("_" + id). */
class OleObject {
    private final int id;
    private final StorageNode storage;

    OleObject(int id, StorageNode storage) {
        this.id = id;
        this.storage = storage;
    }

    int getId() {
        return id;
    }

    StorageNode getStorage() {
        return storage;
    }

    /** The class id set for the object (DocumentSaver, from its ProgId), else its storage's. */
    private app.stream.GuidValue classId;

    app.stream.GuidValue getClassId() {
        if (classId != null) {
            return classId;
        }
        return storage != null && storage.getClassId() != null ? storage.getClassId() : app.stream.GuidValue.EMPTY;
    }

    void setClassId(app.stream.GuidValue value) {
        classId = value;
    }

    /** The object's metafile picture (the storage's "\u0003META" stream), or null. */
    stream.OleStream getMetaStream() throws java.io.IOException {
        return openStream("\u0003META");
    }

    /** The object's picture header (the storage's "\u0003PIC" stream: sizes and scale), or null. */
    stream.OleStream getEmbeddedStream() throws java.io.IOException {
        return openStream("\u0003PIC");
    }

    private stream.OleStream openStream(String name) throws java.io.IOException {
        byte[] data = storage != null ? storage.getStream(name) : null;
        return data != null ? new stream.OleStream(data) : null;
    }
}
