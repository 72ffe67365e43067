package com.calnodor.layout;

/**
 * The note and comment stories (walk levels 2 footnotes, 3 endnotes, 4 comments) run on from one
 * note to the next: LayoutWalker records the last paragraph box of each such story level, and the
 * first box of the next note's content follows it.
 */
class MarkResolver {
    /**
     * Indexed directly by walk level; only slots 2 to 4 are ever filled.
     */
    private final LayoutBox[] last = new LayoutBox[5];

    /** start: the box a resumed walk begins at (null for a new walk); it is the last box of its story level. */
    MarkResolver(LayoutBox start) {
        if (start != null && start.getSection() != null) {
            int level = start.getSection().kind();
            // A start box at any other level records nothing.
            if (level >= 2 && level <= 4) {
                last[level] = start;
            }
        }
    }

    /** The box recorded last for the level (null at its first note); box is recorded in its place. */
    LayoutBox resolve(int level, LayoutBox box) {
        // The level is not checked: an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        LayoutBox previous = last[level];
        last[level] = box;
        return previous;
    }
}
