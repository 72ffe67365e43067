// Stand-in for the book SDK (native code over SQLite in the original): the KafSdk type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class KafSdk extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    private static final KafSdk INSTANCE = new KafSdk();
    public KafSdk() {
    }
    public static com.amazon.kaf.jni.adapters.KafSdk getInstance() {
        return INSTANCE;
    }
    public com.amazon.kaf.api.KafLibrary getLibrary() {
        return kafChild("Library", com.amazon.kaf.api.KafLibrary.class);
    }
    public com.amazon.kaf.api.StorageFactory getStorageFactory() {
        return kafChild("StorageFactory", com.amazon.kaf.api.StorageFactory.class);
    }
}
