package com.calnodor.layout;

/** An element of a path array (segment information: type and count). */
class PointPath extends ArrayEntry {
    PointPath(int[] words) {
        // The words go to ArrayEntry unchanged.
        super(words);
    }
}
