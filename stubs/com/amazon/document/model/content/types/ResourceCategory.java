// Stand-in for the maker's document model (com.amazon.document.model.content.types): the kind of
// an image resource.
package com.amazon.document.model.content.types;

public enum ResourceCategory {
    RASTER,
    SVG,
    UNKNOWN
}
