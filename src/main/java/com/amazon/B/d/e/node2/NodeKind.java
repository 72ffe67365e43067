/*
 * Declares exactly two node kinds, TEXT and INLINE_CONTAINER, with no fields or methods.
 */
package com.amazon.B.d.e.node2;

public enum NodeKind {

    TEXT,

    INLINE_CONTAINER
}
