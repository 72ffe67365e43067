package com.calnodor.layout;

/** Overlaps of exclusion rectangles (ExclusionList). */
final class Regions {
    private Regions() {
    }

    /** The part the two rectangles share: one rectangle, or none when they do not overlap. */
    static RelRect[] intersect(RelRect a, RelRect b) {
        // Larger left and top, smaller right and bottom: (0,0,10,10) and (5,5,20,20) give
        // (5,5,10,10).
        RelRect r = new RelRect(Math.max(a.getLeft(), b.getLeft()), Math.max(a.getTop(), b.getTop()),
                Math.min(a.getRight(), b.getRight()), Math.min(a.getBottom(), b.getBottom()));
        // Rectangles that only touch give zero width or height, which isEmpty turns into no
        // result.
        return r.isEmpty() ? new RelRect[0] : new RelRect[] {r};
    }
}
