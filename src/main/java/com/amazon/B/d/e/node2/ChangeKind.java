package com.amazon.B.d.e.node2;

/**
 * Kinds of change to a tracked content.
 */
public enum ChangeKind {

    /** Unchanged content: the position maps give it kind 0. */
    NONE,

    /**
     * ChangeList files ADDED changes as insertions and every other kind as deletions.
     */
    ADDED,

    REMOVED
}
