// Stand-in for the book SDK (native code over SQLite in the original): makes the property maps of a book.
package com.amazon.kaf.model;

public class PropertyMapFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    /** A new, empty map of the book. */
    public PropertyMap create(Object book) {
        return kafNew(PropertyMap.class);
    }
}
