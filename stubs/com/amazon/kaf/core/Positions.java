// Stand-in for the book SDK (native code over SQLite in the original): the Positions type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Positions extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Positions() {
    }
    public long getPosition(com.amazon.kaf.core.EntityId a0) {
        return kafLong(kafGet("Position", a0));
    }
}
