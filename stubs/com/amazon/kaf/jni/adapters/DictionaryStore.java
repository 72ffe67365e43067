// Stand-in for the book SDK (native code over SQLite in the original): the DictionaryStore type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class DictionaryStore extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public DictionaryStore() {
    }
    public Object openDictionary(String a0, String a1, com.amazon.kaf.api.KafTypes.StorageType a2) {
        return kafGet("openDictionary", a0, a1, a2);
    }
}
