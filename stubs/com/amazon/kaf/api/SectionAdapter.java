// Stand-in for the book SDK (native code over SQLite in the original): the SectionAdapter type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class SectionAdapter extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SectionAdapter() {
    }
    public int addContent(Object a0, boolean a1) {
        kafPut("Content", a1, a0); kafList("Content").add(a1); return 0;
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
}
