package com.calnodor.layout;

/** An element of a segment array. */
class SegmentInfo extends ArrayEntry {
    SegmentInfo(int[] words) {
        // Passes the words on to ArrayEntry unchanged.
        super(words);
    }
}
