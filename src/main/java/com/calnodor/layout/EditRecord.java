package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The record of box changes an editor keeps (EditorBase.getEditRecord): LayoutBox.insertAfter
 * records the box a new one was inserted after and the new box; unlinkFromChain records a removed
 * box in a branch and commits it. A branch's changes pass to its parent on commit.
 */
class EditRecord {
    private final EditRecord parent;
    private LayoutBox subject;
    private final ArrayList<LayoutBox> inserted = new ArrayList<>();
    private final ArrayList<LayoutBox> removed = new ArrayList<>();

    EditRecord() {
        this(null);
    }

    private EditRecord(EditRecord parent) {
        this.parent = parent;
    }

    /** The box the next change concerns. */
    void setSubject(LayoutBox box) {
        this.subject = box;
    }

    LayoutBox getSubject() {
        return subject;
    }

    void addInserted(LayoutBox box) {
        inserted.add(box);
    }

    /** The subject is removed. */
    void markRemoved() {
        // With no subject nothing is recorded. The subject is not cleared after, so a second call
        // adds it again.
        if (subject != null) {
            removed.add(subject);
        }
    }

    /** A record of its own for one change, handed to this one by commit. */
    EditRecord branch() {
        return new EditRecord(this);
    }

    void commit() {
        // A root record keeps its lists on commit; a branch empties into its parent, so a second
        // commit hands nothing on.
        if (parent != null) {
            parent.inserted.addAll(inserted);
            parent.removed.addAll(removed);
            inserted.clear();
            removed.clear();
        }
    }

    ArrayList<LayoutBox> getInserted() {
        return inserted;
    }

    ArrayList<LayoutBox> getRemoved() {
        return removed;
    }
}
