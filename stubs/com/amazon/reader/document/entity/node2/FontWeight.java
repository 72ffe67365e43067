// Stand-in for the maker's reader model: font weights.
package com.amazon.reader.document.entity.node2;

public enum FontWeight {
    NORMAL
}
