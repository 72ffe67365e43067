// Stand-in for the book SDK (native code over SQLite in the original): the Manifest type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class Manifest extends com.amazon.kaf.api.ImageAsset {
    private static final long serialVersionUID = 1L;
    public Manifest() {
    }
    public void put(com.amazon.kaf.model.KafSymbol a0, Object a1) {
        kafPut("", a1, a0);
    }
    public void setSourceId(String a0) {
        kafSet("SourceId", a0);
    }
}
