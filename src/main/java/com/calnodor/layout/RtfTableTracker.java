package com.calnodor.layout;

/** Whether the RTF paragraphs being read stand in a table (\intbl) and at which nesting depth (\itap). */
class RtfTableTracker {
    private int nestingLevel;

    /** \intbl: the paragraph is in a table, at depth 1 unless \itap gave another. */
    void enterTable() {
        // This keeps a depth that \itap has already set. Only a depth of 0 becomes 1.
        if (nestingLevel == 0) {
            nestingLevel = 1;
        }
    }

    /** \intbl0 or \pard: the paragraph is outside any table. */
    void exitTable() {
        nestingLevel = 0;
    }

    /** \itapN. */
    void setNestingLevel(int value) {
        // A negative \itap counts as outside any table.
        nestingLevel = Math.max(0, value);
    }

    int getNestingLevel() {
        return nestingLevel;
    }

    boolean isInTable() {
        return nestingLevel > 0;
    }
}
