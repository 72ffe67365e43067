package com.calnodor.layout;

import java.util.HashSet;

/** The ids of the structured document tags of one document; each tag gets an id no other tag has. */
class SdtIdRegistry {
    private final HashSet<Integer> used = new HashSet<Integer>();
    private int last;

    /** A new id. */
    int next() {
        // Skips ids taken earlier, so ids start at 1 and never repeat.
        do {
            this.last++;
        } while (this.used.contains(this.last));
        this.used.add(this.last);
        return this.last;
    }

    /** The id itself when no tag has it yet, otherwise a new one. */
    int register(int id) {
        // add is false for a taken id, which then gets the next free one.
        if (this.used.add(id)) {
            return id;
        }
        return next();
    }
}
