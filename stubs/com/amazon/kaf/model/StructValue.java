// Stand-in for the book SDK (native code over SQLite in the original): the StructValue type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StructValue extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public StructValue() {
    }
    public void put(int a0, Object a1) {
        kafPut("", a1, a0);
    }
}
