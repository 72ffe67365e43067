package com.calnodor.layout;

import app.stream.CompoundFile;

/** Lists kept in storages of a DOC file; the lists are read from the table stream (ListReader), so nothing more is read. */
final class ListStorageReader {
    private ListStorageReader() {
    }

    /**
     * Does nothing; the lists, lists collection and warnings are left untouched.
     */
    static void read(CompoundFile file, ListCollection lists, MessageSink warnings) {
    }
}
