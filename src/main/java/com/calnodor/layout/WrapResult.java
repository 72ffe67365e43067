package com.calnodor.layout;

import app.stream.IntRect;
import app.stream.RectList;

/**
 * What is left of a line band once the exclusions are carved out of it: the free segments, the
 * height that stays usable before an exclusion starts (the limit), the y at which the next try
 * starts, and whether a page-relative exclusion clipped the band or any exclusion hit it.
 */
class WrapResult {
    private final RectList segments;
    private final int limit;
    /**
     * Not final: translate moves it.
     */
    private int nextY;
    private final boolean clipped;
    private final boolean hit;

    WrapResult(RectList segments, int limit, int nextY, boolean clipped, boolean hit) {
        this.segments = segments;
        this.limit = limit;
        this.nextY = nextY;
        this.clipped = clipped;
        this.hit = hit;
    }

    /** A band that nothing intrudes on: one segment, usable over the whole step. */
    WrapResult(IntRect band, int step) {
        // For a band at y 100 with step 20, the limit is 20 and the next try starts at y 120.
        this(new RectList(), step, band.getY() + step, false, false);
        segments.insert(0, band);
    }

    RectList getSegments() {
        return segments;
    }

    int getLimit() {
        return limit;
    }

    int getNextY() {
        return nextY;
    }

    boolean isClipped() {
        return clipped;
    }

    /**
     * Reports whether any exclusion hit the band.
     */
    boolean isStrict() {
        return hit;
    }

    void translate(int dx, int dy) {
        for (IntRect segment : segments) {
            segment.translate(dx, dy);
        }
        // A nextY of 1073741823 is left as it is. Every other value moves with dy, as the segments
        // do.
        if (nextY != 1073741823) {
            nextY += dy;
        }
    }
}
