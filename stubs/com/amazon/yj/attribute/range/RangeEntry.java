// Stand-in for the maker's attribute-range library: a span of content (offset and length).
package com.amazon.yj.attribute.range;

public class RangeEntry {
    private int offset;
    private int length;

    public RangeEntry(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    /** The serializers read the second value of a tracked range as the source id that starts at the offset. */
    public int getSourceId() {
        return length;
    }

    public void addLength(int more) {
        length += more;
    }
}
