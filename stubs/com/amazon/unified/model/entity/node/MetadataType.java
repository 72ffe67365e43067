// Stand-in for the maker's model library: the groups the book's metadata is kept in.
package com.amazon.unified.model.entity.node;

public enum MetadataType {
    CAPABILITY, AUDIT, EBOOK, TITLE;

    /** The name of the group in the book. */
    public String getValue() {
        return name().toLowerCase();
    }
}
