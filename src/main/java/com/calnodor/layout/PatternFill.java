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
        // Only a null pattern gives 0; any PatternData, whatever it holds, gives 5.
        return data != null ? 5 : 0;
    }

    /** The pattern (this fill). */
    PatternFill getPattern() {
        // Returns this fill itself, not a copy.
        return this;
    }

    /** The pattern as a style stores it. */
    PatternData toData(ThemeContext context, Object options) {
        // The context and options are not read. The stored object itself comes back, null when the
        // fill was made without one.
        return data;
    }

    /** The background colour as a solid fill. */
    ColorFill getBackColor() {
        return new ColorFill(getBackgroundPaint());
    }

    /** Whether the pattern turns with the shape; a pattern fill keeps no such flag, so it does not. */
    boolean isRotatedWithShape() {
        return false;
    }

    /** The foreground colour resolved through the formatter. */
    app.stream.ResultValue getForeColor(SeriesFormatter formatter) throws Exception {
        return computeColor(formatter);
    }
}
