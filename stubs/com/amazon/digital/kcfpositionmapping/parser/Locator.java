// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): turns the locator name of a range into its descriptor
package com.amazon.digital.kcfpositionmapping.parser;

import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;

public interface Locator {
    LocatorDescriptor locate(String name);
}
