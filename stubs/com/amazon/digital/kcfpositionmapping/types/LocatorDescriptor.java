// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): names the locator (LocatorType) a position is given in
package com.amazon.digital.kcfpositionmapping.types;

public class LocatorDescriptor {
    private final String type;

    public LocatorDescriptor(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
