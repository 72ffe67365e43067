// Stand-in for the maker's reader model: types of navigation groups.
package com.amazon.reader.document.entity.node2;

public enum NavType {
    TOC,
    /** The starting reading location. */
    SRL
}
