// Stand-in for the maker's reader model: layout directions of a box.
package com.amazon.reader.document.entity.node2;

public enum Layout {
    VERTICAL
}
