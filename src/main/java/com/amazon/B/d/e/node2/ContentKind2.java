package com.amazon.B.d.e.node2;

/**
 * Whether a content is text or not.
 */
public enum ContentKind2 {

    /**
     * TextChange entries carry TEXT, and ElementChange entries carry NONTEXT.
     */
    TEXT,

    NONTEXT
}
