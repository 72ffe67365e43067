// Stand-in for the maker's reader model: formats of external resources.
package com.amazon.reader.document.entity.node2;

public enum ResourceFormat {
    JPG, PNG, GIF, SVG
}
