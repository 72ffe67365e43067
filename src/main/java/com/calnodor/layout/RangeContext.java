package com.calnodor.layout;

import java.util.IdentityHashMap;

/** The state shared by the fields of one pass that lays out field results again: the fields already done. */
class RangeContext {
    /**
     * Keyed by identity, so two fields that are equal but distinct are each done once.
     */
    private final IdentityHashMap<Object, Boolean> done = new IdentityHashMap<Object, Boolean>();

    /** Marks the field as done; false when it was done already. */
    boolean markDone(Object field) {
        // put returns null only the first time the field is added.
        return this.done.put(field, Boolean.TRUE) == null;
    }
}
