// Stand-in for the maker's reader model: font stretches.
package com.amazon.reader.document.entity.node2;

public enum FontStretch {
    NORMAL
}
