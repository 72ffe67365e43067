// Stand-in for the book SDK (native code over SQLite in the original): the Kaf type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Kaf extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Kaf() {
    }

    public static enum PayloadType {
        IE_Audio, IE_Video;
    }

    public static enum StorageType {
        SQLITE;
    }
}
