// Stand-in for the book SDK (native code over SQLite in the original): the AuxDataStore type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class AuxDataStore extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public AuxDataStore() {
    }
    public com.amazon.kaf.api.AuxData getAuxData(Object a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("AuxData", a0), com.amazon.kaf.api.AuxData.class);
    }
    public com.amazon.kaf.api.KeyFactory getKeyFactory() {
        return kafChild("KeyFactory", com.amazon.kaf.api.KeyFactory.class);
    }
}
