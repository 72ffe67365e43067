package com.calnodor.layout;

/** A node that carries a name, such as the start and end of a bookmark. */
interface NamedNode {
    /**
     * The name each node carries, for example the start and end of a bookmark.
     */
    String getName();
}
