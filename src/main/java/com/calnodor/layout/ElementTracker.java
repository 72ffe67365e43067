/*
 * Groups inline runs by the element that was open when each run was produced: callers push and pop
 * frames around an element, and track files each run under the innermost open element.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/** Which runs each element produced. */
class ElementTracker {
    private final ArrayList<ElementFrame> open = new ArrayList<>();
    /**
     * Keyed by identity, so two equal elements keep separate run lists.
     */
    private final IdentityHashMap<Element2, List<InlineRun>> runs = new IdentityHashMap<>();

    void push(ElementFrame frame) {
        open.add(frame);
    }

    void pop() {
        open.remove(open.size() - 1);
    }

    /** Records the run against the element open now. */
    void track(InlineRun run) {
        if (!open.isEmpty()) {
            runs.computeIfAbsent(open.get(open.size() - 1).element, k -> new ArrayList<>()).add(run);
        }
    }

    List<InlineRun> getRuns(Element2 element) {
        List<InlineRun> list = runs.get(element);
        // An element with no tracked runs gets a new empty list instead of null.
        return list != null ? list : new ArrayList<>();
    }
}
