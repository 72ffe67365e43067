package com.calnodor.layout;

import common.Storage;
import common.StorageStream;

/** A drawing embedded as an OLE storage: the bytes of its main stream. */
class Drawing {
    private final byte[] data;

    private Drawing(byte[] data) {
        this.data = data;
    }

    /** Reads the storage's main stream (the one OdfConvertUtil.loadDrawing checks). */
    static Drawing read(Storage storage) throws Exception {
        // A storage without that stream gives empty data, never null.
        StorageStream stream = storage.getStream("");
        return new Drawing(stream == null ? new byte[0] : stream.toBytes());
    }

    byte[] getData() {
        return this.data;
    }
}
