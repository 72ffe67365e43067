package com.calnodor.layout;

import app.stream.PatternData;

/** Reads a stored pattern back (the stored form is used as it is). */
final class PatternConverter {
    private PatternConverter() {
    }

    static PatternData fromData(PatternData data) {
        // The same object comes back, so a change to it is a change to the stored pattern.
        return data;
    }
}
