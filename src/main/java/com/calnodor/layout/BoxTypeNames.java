package com.calnodor.layout;

/**
 * The names LayoutCursor2 gives a side box (ContentBox) by the kind of the story it shows: the
 * header/footer kinds 6-11 and the note separator kinds 12-15 (LayoutManager's story types);
 * any other kind has no name. Only the story type numbering is in the code, the names
 * follow LayoutCursor2's upper-case style.
 */
final class BoxTypeNames {
    private static final String[] NAMES = {
        "HEADEREVEN", "HEADERPRIMARY", "FOOTEREVEN", "FOOTERPRIMARY", "HEADERFIRST", "FOOTERFIRST",
        "FOOTNOTESEPARATOR", "FOOTNOTECONTINUATIONSEPARATOR", "FOOTNOTECONTINUATIONNOTICE", "ENDNOTESEPARATOR"
    };

    private BoxTypeNames() {
    }

    static String nameOf(int kind) {
        // Kind 6 gives NAMES[0] "HEADEREVEN", kind 15 gives "ENDNOTESEPARATOR". Any other kind
        // gives "" instead of an exception.
        return kind >= 6 && kind < 6 + NAMES.length ? NAMES[kind - 6] : "";
    }
}
