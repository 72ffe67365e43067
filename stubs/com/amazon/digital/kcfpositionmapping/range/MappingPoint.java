// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a position on its way through the mappings, with whether every step found it
package com.amazon.digital.kcfpositionmapping.range;

import com.amazon.digital.kcfpositionmapping.Position;
import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;

public interface MappingPoint {
    Position getPosition();

    LocatorDescriptor getLocator();

    boolean isSuccess();

    void setSuccess(boolean success);
}
