package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ChangeKind;

import java.util.ArrayList;
import java.util.List;

/**
 * The insertions and deletions recorded for a content.
 */
public class ChangeList {

    private final List<Change> added = new ArrayList<Change>();

    private final List<Change> removed = new ArrayList<Change>();

    /**
     * Any kind other than ADDED, NONE included, goes to the deletions.
     */
    public void add(Change aChange, ChangeKind aKind) {
        (aKind == ChangeKind.ADDED ? added : removed).add(aChange);
    }

    public void addAll(List<Change> aChanges, ChangeKind aKind) {
        (aKind == ChangeKind.ADDED ? added : removed).addAll(aChanges);
    }

    /** The live list of insertions. */
    public List<Change> getInsertions() {
        // getInsertions and getAdded return the same list, so changes made through either show in
        // both.
        return added;
    }

    /** The live list of deletions. */
    public List<Change> getDeletions() {
        return removed;
    }

    public List<Change> getAdded() {
        return added;
    }

    public List<Change> getRemoved() {
        return removed;
    }
}
