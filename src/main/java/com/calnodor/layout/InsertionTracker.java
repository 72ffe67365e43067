package com.calnodor.layout;

import java.util.ArrayList;

/** The nodes inserted while revisions were tracked, until the document resets its trackers. */
class InsertionTracker {
    private final ArrayList<ContainerNode> nodes = new ArrayList<ContainerNode>();

    void reset() {
        // Clears the list; the same tracker is used again after a reset.
        this.nodes.clear();
    }
}
