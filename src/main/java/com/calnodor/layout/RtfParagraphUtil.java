package com.calnodor.layout;

import app.stream.ArgbColor;

/**
 * The shading words of RTF paragraphs (\shading, \cbpat, \cfpat, \bg...): they fill the FillSpec the
 * paragraph keeps under its shading attribute, with patterns numbered as the XML readers number
 * them (ValueMapper.parseShadingPattern: the index in ST_Shd).
 */
final class RtfParagraphUtil {
    /** ST_Shd indexes of the percentages, and the percentage each stands for. */
    private static final int[] PERCENT_PATTERNS = {0, 2, 3, 26, 27, 4, 5, 6, 28, 29, 7, 30, 8, 31, 9, 32, 33, 10, 11, 12, 34, 35, 13, 36, 1};
    /**
     * Parallel to PERCENT_PATTERNS, both in ascending percentage: pattern 26 stands for 12
     * percent. The two arrays must keep the same length and order.
     */
    private static final int[] PERCENTS = {0, 5, 10, 12, 15, 20, 25, 30, 35, 37, 40, 45, 50, 55, 60, 62, 65, 70, 75, 80, 85, 87, 90, 95, 100};

    private RtfParagraphUtil() {
    }

    /**
     * The shading under the key, stored there anew: a copy of the one the properties hold (which a
     * paragraph already read may share), else a new one.
     */
    static FillSpec getShading(CharProperties props, int key) {
        Object shading = props.get(key);
        FillSpec spec = shading instanceof FillSpec ? ((FillSpec) shading).copy() : new FillSpec();
        // Stored at once, so the caller's later setters need no second setAttr.
        props.setAttr(key, spec);
        return spec;
    }

    /** The percentage the pattern stands for; -1 for a pattern that is no percentage (a hatch). */
    static int percentOf(int pattern) {
        for (int i = 0; i < PERCENT_PATTERNS.length; i++) {
            if (PERCENT_PATTERNS[i] == pattern) {
                return PERCENTS[i];
            }
        }
        return -1;
    }

    /** \shadingN: N in hundredths of a percent, as the nearest percentage pattern. */
    static void applyShadingPercent(FillSpec shading, ControlReader control) {
        // \shading2500 is 25.0 percent and sets pattern 5. The strict < keeps the lower percentage
        // on a tie: 11 percent is as near 10 as 12, so it gives pattern 3. Values past 100 give
        // pattern 1 and values below 0 give pattern 0.
        double percent = control.getParameter() / 100.0;
        int best = 0;
        for (int i = 1; i < PERCENTS.length; i++) {
            if (Math.abs(PERCENTS[i] - percent) < Math.abs(PERCENTS[best] - percent)) {
                best = i;
            }
        }
        shading.setPattern(PERCENT_PATTERNS[best]);
    }

    /** \cbpatN: the fill colour under the pattern, from the colour table. */
    static void applyBackgroundPattern(RtfParserState state, FillSpec shading, ControlReader control) {
        shading.setBackColor(state.getColor(control.getParameter()));
    }

    /** \cfpatN: the pattern's colour, from the colour table. */
    static void applyForegroundPattern(RtfParserState state, FillSpec shading, ControlReader control) {
        shading.setForeColor(state.getColor(control.getParameter()));
    }

    /** A hatch word (\bghoriz...): its pattern. */
    static void applyPattern(FillSpec shading, int pattern) {
        shading.setPattern(pattern);
    }
}
