// Stand-in for the maker's reader model: the layouts of a box.
package com.amazon.reader.document.entity.node2;

public enum Layout {
    VERTICAL,
    /** Laid at a fixed place on the page, outside the flow of the text. */
    FIXED
}
