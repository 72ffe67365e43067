// Stand-in for the book SDK (native code over SQLite in the original): the EntityIdFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class EntityIdFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public EntityIdFactory() {
    }
    public Object create(long a0) {
        return a0;
    }
    public com.amazon.kaf.core.EntityId createFrom(long a0, Object a1) {
        com.amazon.kaf.core.EntityId t = kafNew(com.amazon.kaf.core.EntityId.class); t.kafArgs(a0, a1); return kafMade("From", t);
    }
}
