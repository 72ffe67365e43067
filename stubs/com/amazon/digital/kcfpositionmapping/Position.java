// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a position in a rendition
package com.amazon.digital.kcfpositionmapping;

public interface Position {
}
