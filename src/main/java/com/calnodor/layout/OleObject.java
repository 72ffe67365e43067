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
}
