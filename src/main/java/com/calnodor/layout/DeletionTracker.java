package com.calnodor.layout;

import java.util.ArrayList;

/** The nodes deleted while revisions were tracked, until the document resets its trackers. */
class DeletionTracker {
    private final ArrayList<ContainerNode> nodes = new ArrayList<ContainerNode>();

    void reset() {
        // The list is emptied in place, and the list object itself is kept.
        this.nodes.clear();
    }
}
