// Stand-in for the book SDK (native code over SQLite in the original): the ObjectFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ObjectFactory extends com.amazon.kaf.api.ObjectFactory {
    private static final long serialVersionUID = 1L;
    public ObjectFactory() {
    }
    public com.amazon.kaf.api.ContentOffset createOffset(long offset) {
        com.amazon.kaf.api.ContentOffset o = kafNew(com.amazon.kaf.api.ContentOffset.class);
        o.kafArgs(offset);
        return o;
    }
    public com.amazon.kaf.api.ContentPosition createPosition(com.amazon.kaf.model.Container container, com.amazon.kaf.api.ContentOffset offset) {
        com.amazon.kaf.api.ContentPosition p = kafNew(com.amazon.kaf.api.ContentPosition.class);
        p.kafArgs(container, offset);
        return p;
    }
    public com.amazon.kaf.model.Manifest createManifest(com.amazon.kaf.model.Kaf.PayloadType a0, Object a1) {
        com.amazon.kaf.model.Manifest t = kafNew(com.amazon.kaf.model.Manifest.class); t.kafArgs(a0, a1); return kafMade("Manifest", t);
    }
}
