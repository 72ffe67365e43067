package com.calnodor.layout;

/** A run of characters with one set of direct character properties (a CHPX of a DOC file). */
class CharacterRun {
    /** The run's sprms, or null when it has no direct formatting. */
    final FormattingEntry properties;
    /** 0 for a run of the document's text (the reader adds no other kind). */
    final int type;

    /**
     * Both are stored as given; properties may be null.
     */
    CharacterRun(FormattingEntry properties, int type) {
        this.properties = properties;
        this.type = type;
    }
}
