// Stand-in for the maker's style-format library: the categories of the book's styles.
package com.amazon.format.style.cache.category;

public enum StyleCategory {
    /** A paragraph style. */
    PARA
}
