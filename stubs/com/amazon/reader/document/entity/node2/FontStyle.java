// Stand-in for the maker's reader model: font styles.
package com.amazon.reader.document.entity.node2;

public enum FontStyle {
    NORMAL
}
