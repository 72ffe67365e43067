package com.calnodor.layout;

import app.stream.PatternData;

/**
 * A pattern fill (a:pattFill): the two-colour fill of DualSourceResolver, plus the pattern as a
 * style stores it (PatternData). A text format reads its kind (5 for a pattern, 0 for no pattern).
 */
class PatternFill extends DualSourceResolver {
    private final PatternData data;

    PatternFill(PatternData data) {
        this.data = data;
    }

    /** 5 for a pattern, 0 for no fill (the text-format kinds StyleConverter tests). */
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
