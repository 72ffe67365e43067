package com.calnodor.layout;

/** An element of a colour-stop or arc array (its values as read). */
class ArcEntry extends ArrayEntry {
    /**
     * This adds nothing to ArrayEntry; the type only tells which getter made it.
     */
    ArcEntry(int[] words) {
        super(words);
    }
}
