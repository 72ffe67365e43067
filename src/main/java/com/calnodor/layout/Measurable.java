package com.calnodor.layout;

/**
 * A range marker (comment range, editable range) whose id, kept for the older API, pairs its start
 * and end and can be reassigned while a document is read.
 */
public interface Measurable {
    int getLegacyId();

    /**
     * Start and end must get the same id to stay paired.
     */
    void setLegacyId(int id);
}
