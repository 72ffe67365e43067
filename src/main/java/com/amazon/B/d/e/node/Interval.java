package com.amazon.B.d.e.node;

/**
 * A span of content: a start and a length. Two intervals are equal when both match.
 */
public final class Interval {

    private final int start;

    private final int length;

    public Interval(int aStart, int aLength) {
        start = aStart;
        length = aLength;
    }

    public int getStart() {
        return start;
    }

    public int getLength() {
        return length;
    }

    /**
     * Whether the span from {@code aStart} of {@code aLength} shares content with this interval.
     * With {@code includeStart}, a span that ends where this interval starts counts too; with
     * {@code includeEnd}, a span that starts where this interval ends.
     */
    public boolean overlaps(int aStart, int aLength, boolean includeStart, boolean includeEnd) {
        // With start 5 and length 3 the end is 8. The span from 8 of length 2 counts only with
        // includeEnd, and the span from 2 of length 3 only with includeStart.
        int end = start + length;
        int otherEnd = aStart + aLength;
        // These spans exclude their ends, so they share content when each starts before the other
        // ends.
        if (aStart < end && start < otherEnd) {
            return true;
        }
        return (includeStart && otherEnd == start) || (includeEnd && aStart == end);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Interval && ((Interval) other).start == start && ((Interval) other).length == length;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal intervals hash alike.
        return 31 * start + length;
    }
}
