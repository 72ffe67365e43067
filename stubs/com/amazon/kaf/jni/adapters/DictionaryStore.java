// Stand-in for the book SDK (native code over SQLite in the original): the DictionaryStore type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class DictionaryStore extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public DictionaryStore() {
    }
    /** The dictionary of the name in the folder: the Ion file of that name, with or without ".ion". */
    public com.amazon.kaf.model.IonDictionary openDictionary(String a0, String a1, Object a2) {
        java.io.File f = new java.io.File(a1, a0);
        com.amazon.kaf.model.IonDictionary d = kafNew(com.amazon.kaf.model.IonDictionary.class);
        d.kafArgs((f.isFile() ? f : new java.io.File(a1, a0 + ".ion")).getPath());
        return d;
    }
}
