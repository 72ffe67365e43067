// Stand-in for the maker's offset model: an entry of a container's offset map, the source id that
// holds from a content offset on
package com.amazon.yj.offset.model;

public class RangeEntry {
    private final int offset;
    private final long sourceId;

    public RangeEntry(int offset, long sourceId) {
        this.offset = offset;
        this.sourceId = sourceId;
    }

    public int getOffset() {
        return offset;
    }

    public long getSourceId() {
        return sourceId;
    }
}
