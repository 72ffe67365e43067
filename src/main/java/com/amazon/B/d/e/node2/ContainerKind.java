package com.amazon.B.d.e.node2;

/**
 * Kinds of top-level containers of a book.
 */
public enum ContainerKind {

    /**
     * Referents report one of these kinds through getKind.
     */
    SECTION,

    STORYLINE,

    STYLE,

    STYLE_EVENT,

    ANCHOR,

    EXTERNAL_RESOURCE,

    FONT_RESOURCE,

    PAGE_TEMPLATE,

    READING_ORDER,

    BOOK_FEATURE
}
