// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): the kinds of locator a range endpoint can name
package com.amazon.digital.kcfpositionmapping.types;

public enum LocatorType {
    SOURCE_BYTEOFFSET,
    DESTINATION_BYTEOFFSET
}
