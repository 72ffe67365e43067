package com.calnodor.layout;

/**
 * A range of heading levels from a TOC switch value such as "1-3" (a single level "2" is a range
 * of one). Empty until a value is parsed.
 */
public class LevelRange {
    private int first;
    /**
     * first 0 and last -1 make contains false for every level until a parse succeeds.
     */
    private int last = -1;

    /**
     * Reads a range of levels 1 to 9; an empty value gives the levels 1 to 9. False, and an empty
     * range, for a value that is no range.
     */
    boolean parse(String value) {
        // Resetting first means a failed parse leaves the range empty, not at its old value.
        reset();
        String text = value == null ? "" : value.trim();
        if (text.isEmpty()) {
            this.first = 1;
            this.last = 9;
            return true;
        }
        int dash = text.indexOf('-');
        try {
            // "3-" and "-3" both fail to parse and give false. "2 - 4" works because each side is
            // trimmed.
            int from = Integer.parseInt((dash < 0 ? text : text.substring(0, dash)).trim());
            int to = dash < 0 ? from : Integer.parseInt(text.substring(dash + 1).trim());
            // Values such as "0-3", "5-10" and "5-2" are rejected.
            if (from < 1 || to > 9 || from > to) {
                return false;
            }
            this.first = from;
            this.last = to;
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void reset() {
        this.first = 0;
        this.last = -1;
    }

    boolean contains(int level) {
        return level >= this.first && level <= this.last;
    }
}
