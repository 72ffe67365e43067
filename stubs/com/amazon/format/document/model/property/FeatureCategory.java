/* Stand-in for the maker's book format library: the sections of a book's feature table. */
package com.amazon.format.document.model.property;

public enum FeatureCategory {
    /** What the reader must be able to do to show the book. */
    CAPABILITY,
    /** Features of the book's content. */
    EBOOK
}
