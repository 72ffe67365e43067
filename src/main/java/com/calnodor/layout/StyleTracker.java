package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** The styles added to and removed from a document's style collection, in order, since tracking began. */
class StyleTracker {
    private final List<RuleItem> added = new ArrayList<>();
    private final List<RuleItem> removed = new ArrayList<>();

    /**
     * Nothing is merged or netted: adding a style twice records it twice, and removing it does not
     * drop it from added.
     */
    void styleAdded(RuleItem style) {
        added.add(style);
    }

    void styleRemoved(RuleItem style) {
        removed.add(style);
    }

    List<RuleItem> getAdded() {
        // Both lists are the live ones, not copies.
        return added;
    }

    List<RuleItem> getRemoved() {
        return removed;
    }
}
