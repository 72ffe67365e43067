// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): a byte-offset position; a wildcard position stands for any offset
package com.amazon.digital.kcfpositionmapping;

public class OffsetPosition implements Position {
    private final int offset;
    private final boolean wildcard;

    public OffsetPosition(int offset) {
        this(offset, false);
    }

    private OffsetPosition(int offset, boolean wildcard) {
        this.offset = offset;
        this.wildcard = wildcard;
    }

    public static OffsetPosition wildcard() {
        return new OffsetPosition(-1, true);
    }

    public int getOffset() {
        return offset;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OffsetPosition && ((OffsetPosition) o).offset == offset
                && ((OffsetPosition) o).wildcard == wildcard;
    }

    @Override
    public int hashCode() {
        return wildcard ? -1 : offset;
    }

    @Override
    public String toString() {
        return wildcard ? "*" : Integer.toString(offset);
    }
}
