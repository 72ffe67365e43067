// Stand-in for the maker's table-of-contents writer interface.
package com.amazon.toc;

public interface TocWriter {
    /** Adds an entry at a 1-based level, in document order. */
    void addEntry(String text, String reference, int level);

    /** Builds the table of contents; false when there is nothing to write. */
    boolean build();

    /** The built table of contents. */
    String getContent();
}
