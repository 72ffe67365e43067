package com.calnodor.layout;

/** A node whose insertion or deletion can be tracked as a revision. */
public interface Annotatable {
    /**
     * Insertion and deletion marks are read and set separately.
     */
    RevisionInfo getInsertRevision();

    void setInsertRevision(RevisionInfo revision);

    RevisionInfo getDeleteRevision();

    void setDeleteRevision(RevisionInfo revision);
}
