package com.calnodor.layout;

import app.stream.PatternData;

/** The fill of a text format: a pattern (kind 5) stored as PatternData, or no fill (kind 0). */
class PatternFill {
    private final PatternData data;

    PatternFill(PatternData data) {
        this.data = data;
    }

    /** 5 for a pattern, 0 for no fill. */
    int getKind() {
        return data != null ? 5 : 0;
    }

    /** The pattern (this fill). */
    PatternFill getPattern() {
        return this;
    }

    /** The pattern as a style stores it. */
    PatternData toData(ThemeContext context, Object options) {
        return data;
    }
}
