package com.calnodor.layout;

/** One story of a DOC file's header story (PlcfHdd entry): its CP range in the header story. */
class HeaderStory {
    /**
     * Start and length are counted in header-story CPs. A length of 0 is an empty story.
     */
    private final int start;
    private final int length;

    HeaderStory(int start, int length) {
        this.start = start;
        this.length = length;
    }

    int getStart() {
        return start;
    }

    int getLength() {
        return length;
    }
}
