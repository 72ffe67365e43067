package com.calnodor.layout;

import java.util.HashSet;

/**
 * The save pass's check of shape ids: a written file must not give two shapes one id, so a shape
 * whose id an earlier shape already has gets a new one from its document.
 */
class IdTracker {
    private final HashSet<Integer> seen = new HashSet<>();

    void track(Node2 shape) {
        int id = shape.getId();
        // Id 0 is never tracked, so any number of shapes may share it.
        if (id == 0) {
            return;
        }
        // add is false for an id already seen. The replacement id is tracked too, so later shapes
        // cannot take it.
        if (!this.seen.add(id)) {
            int fresh = shape.getDocument().getKey();
            shape.setAttribute(4124, fresh);
            this.seen.add(fresh);
        }
    }
}
