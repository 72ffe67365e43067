// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a mapping point
package com.amazon.digital.kcfpositionmapping.range;

import com.amazon.digital.kcfpositionmapping.Position;
import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;

public class DefaultMappingPoint implements MappingPoint {
    private final Position position;
    private final LocatorDescriptor locator;
    private boolean success;

    public DefaultMappingPoint(Position position, LocatorDescriptor locator) {
        this.position = position;
        this.locator = locator;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public LocatorDescriptor getLocator() {
        return locator;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
