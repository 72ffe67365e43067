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
}
