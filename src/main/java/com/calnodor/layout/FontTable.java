package com.calnodor.layout;

/**
 * Field codes kept apart from a DOC file's text, by story and by the field's index in the story's
 * field table (SectionProcessor passes the name to beginField). The tree shows no reader of
 * such a table, so Document2.fonts stays null until one is known.
 */
class FontTable {
    /**
     * Indexed by story, then by field index. A story's row may be null.
     */
    private final String[][] names;

    FontTable(String[][] names) {
        this.names = names;
    }

    /** The code of field index in the story, or null. */
    String getName(int story, int index) {
        // An out-of-range story or index, or a story with no row, gives null rather than an
        // exception.
        if (story < 0 || story >= names.length || names[story] == null || index < 0 || index >= names[story].length) {
            return null;
        }
        return names[story][index];
    }
}
