package com.calnodor.layout;

import java.util.HashMap;

/** The save flags of each save format (DocumentSaver); a format without an entry is missing. */
class FormatMap {
    /**
     * Integer.MIN_VALUE marks a missing format, so flags stored with that exact value also read
     * back as missing.
     */
    private static final int MISSING = Integer.MIN_VALUE;
    private final HashMap<Integer, Integer> flags = new HashMap<>();

    void put(int saveFormat, int value) {
        this.flags.put(saveFormat, value);
    }

    /** The flags of the format, or a value isMissing recognises. */
    int get(int saveFormat) {
        // A format never put here gets MISSING rather than 0, so isMissing must be checked before
        // the value is used as flags.
        Integer value = this.flags.get(saveFormat);
        return value != null ? value : MISSING;
    }

    static boolean isMissing(int value) {
        return value == MISSING;
    }
}
