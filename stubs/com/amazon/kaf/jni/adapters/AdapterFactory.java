// Stand-in for the book SDK (native code over SQLite in the original): the AdapterFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class AdapterFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    private static final AdapterFactory INSTANCE = new AdapterFactory();
    public AdapterFactory() {
    }
    public com.amazon.kaf.jni.adapters.DictionaryStore getDictionaryStore() {
        return kafChild("DictionaryStore", com.amazon.kaf.jni.adapters.DictionaryStore.class);
    }
    public static com.amazon.kaf.jni.adapters.AdapterFactory getInstance() {
        return INSTANCE;
    }
    public com.amazon.kaf.model.SymbolCatalog getSymbolCatalog() {
        return kafChild("SymbolCatalog", com.amazon.kaf.model.SymbolCatalog.class);
    }
}
