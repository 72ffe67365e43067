package com.amazon.B.d.e.node2;

/**
 * What a container holds: nothing yet, one content, a list of contents or a storyline.
 */
public enum ContentKind {

    EMPTY,

    CONTENT,

    CONTENT_LIST,

    /**
     * A whole storyline, rather than one or more contents.
     */
    STORYLINE
}
