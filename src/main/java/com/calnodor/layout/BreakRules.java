package com.calnodor.layout;

/**
 * East Asian line breaking for the line wrapper: the punctuation that may hang past the right
 * margin when a paragraph lets punctuation overflow (LineWrapper.hasSlack): the ideographic and
 * full-width comma and full stop and their half-width forms.
 */
final class BreakRules {
    private static final String HANGING = "\u3001\u3002\uff0c\uff0e\uff61\uff64";

    private BreakRules() {
    }

    /** The glyph c of the text box node may hang over the margin. */
    static boolean canBreakAt(LayoutBox node, char c) {
        // Only the six characters in HANGING may hang.
        return HANGING.indexOf(c) >= 0;
    }
}
