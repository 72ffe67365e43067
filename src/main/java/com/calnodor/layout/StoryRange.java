package com.calnodor.layout;

/**
 * The parts a story runs over, from its first part to its last (LayoutBox.getRange).
 */
class StoryRange {
    private final Part first;
    private final Part last;

    /**
     * Kept as given; neither end is checked or copied.
     */
    StoryRange(Part first, Part last) {
        this.first = first;
        this.last = last;
    }

    Part first() {
        return first;
    }

    Part last() {
        return last;
    }
}
