// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): knows the byte-offset locators; a range without a locator ends in destination byte offsets
package com.amazon.digital.kcfpositionmapping.parser;

import com.amazon.digital.kcfpositionmapping.PositionMappingException;
import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;
import com.amazon.digital.kcfpositionmapping.types.LocatorType;

import java.util.Locale;

public class DefaultLocator implements Locator {
    @Override
    public LocatorDescriptor locate(String name) {
        if (name == null || name.isEmpty()) {
            return new LocatorDescriptor(LocatorType.DESTINATION_BYTEOFFSET.toString());
        }
        try {
            return new LocatorDescriptor(LocatorType.valueOf(name.trim().toUpperCase(Locale.ENGLISH)).toString());
        } catch (IllegalArgumentException e) {
            throw new PositionMappingException("Unknown locator " + name);
        }
    }
}
