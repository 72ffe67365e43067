// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a span of source offsets, the span of target offsets it maps to (null: any offset) and the
// locator of the target
package com.amazon.digital.kcfpositionmapping.range;

import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;

public class Range {
    private final int[] from;
    private final LocatorDescriptor endpoint;
    private final int[] to;
    public Range(int[] from, LocatorDescriptor endpoint, int[] to) {
        this.from = from;
        this.endpoint = endpoint;
        this.to = to;
    }

    /** {start, end}, end exclusive. */
    public int[] getFrom() {
        return from;
    }

    public LocatorDescriptor getEndpoint() {
        return endpoint;
    }

    /** {start, end}, end exclusive; null for a wildcard target. */
    public int[] getTo() {
        return to;
    }
}
