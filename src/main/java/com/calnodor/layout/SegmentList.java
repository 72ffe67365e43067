package com.calnodor.layout;

import java.util.ArrayList;

/** The text segments the DOC reader holds until the mark that ends their paragraph, cell or row (SectionProcessor). */
class SegmentList extends ArrayList<TextSegment> {
    int getCount() {
        return size();
    }

    TextSegment getFirst() {
        // Throws IndexOutOfBoundsException when the list is empty.
        return get(0);
    }

    /** The number of characters the segments hold together. */
    int getRemaining() {
        int count = 0;
        for (TextSegment segment : this) {
            // Counts characters, not segments: segments of 3 and 5 give 8.
            count += segment.getChars().length;
        }
        return count;
    }
}
