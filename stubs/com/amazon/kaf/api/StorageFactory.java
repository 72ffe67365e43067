// Stand-in for the book SDK (native code over SQLite in the original): the StorageFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class StorageFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public StorageFactory() {
    }
    public com.amazon.kaf.api.StorageHandle createStorage(String a0, String a1, Object a2) {
        return kafOpenOrNew(com.amazon.kaf.api.StorageHandle.class, new java.io.File(String.valueOf(a0), a1));
    }
    public com.amazon.kaf.api.BookStorage open(String a0, String a1, com.amazon.kaf.api.KafTypes.StorageType a2) {
        return kafOpenOrNew(com.amazon.kaf.api.BookStorage.class, new java.io.File(String.valueOf(a0), a1));
    }
}
