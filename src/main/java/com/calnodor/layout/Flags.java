package com.calnodor.layout;

/** How a table of contents treats the region of a field, by field type (MatchCollector). */
final class Flags {
    private Flags() {
    }

    /** Nonzero for the fields whose results give no entries: nested tables of contents (13). */
    static int lookup(int fieldType) {
        // Every other field type gives 0, so its result may give entries.
        return fieldType == 13 ? 1 : 0;
    }
}
