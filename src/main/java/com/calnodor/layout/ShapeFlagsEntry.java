package com.calnodor.layout;

/** An element of a shape flags array. */
class ShapeFlagsEntry extends ArrayEntry {
    /**
     * The entry's flag words are held through ArrayEntry.
     */
    ShapeFlagsEntry(int[] words) {
        super(words);
    }
}
