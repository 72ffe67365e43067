// Stand-in for the book SDK (native code over SQLite in the original): the SdkInstance type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class SdkInstance extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    private static final SdkInstance INSTANCE = new SdkInstance();
    public SdkInstance() {
    }
    public com.amazon.kaf.api.BookFactory getBookFactory() {
        return kafChild("BookFactory", com.amazon.kaf.api.BookFactory.class);
    }
    public static com.amazon.kaf.jni.adapters.SdkInstance getInstance() {
        return INSTANCE;
    }
    /** The properties the SDK knows: those registered with its book factory. */
    public com.amazon.kaf.api.PropertyRegistry getRegistry() {
        return kafAs(getBookFactory(), com.amazon.kaf.api.PropertyRegistry.class);
    }
    public com.amazon.kaf.api.StorageFactory getStorageFactory() {
        return kafChild("StorageFactory", com.amazon.kaf.api.StorageFactory.class);
    }
}
