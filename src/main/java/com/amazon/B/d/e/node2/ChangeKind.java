package com.amazon.B.d.e.node2;

/**
 * Kinds of change to a tracked content.
 */
public enum ChangeKind {

    ADDED,

    REMOVED
}
