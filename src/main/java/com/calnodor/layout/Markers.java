package com.calnodor.layout;

/** Characters that mark places in a table-of-contents entry's text. */
final class Markers {
    /** The tab that ends an entry's number and starts its text. */
    static final String END = NodeConstants.TAB;

    /**
     * Holds constants only and is never instantiated.
     */
    private Markers() {
    }
}
