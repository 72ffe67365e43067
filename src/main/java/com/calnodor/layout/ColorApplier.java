package com.calnodor.layout;

/**
 * text-align onto paragraphs and styles (0 left, 1 center, 2 right, 3 justify). In a right-to-left
 * paragraph the alignment is logical, so left and right swap.
 */
final class ColorApplier {
    private ColorApplier() {
    }

    /** The alignment code of the style's text-align; -1 when it sets none. */
    static int alignment(BoxValue style, boolean bidi) {
        // Lower-cased so the keywords match whatever case the source uses.
        String v = style.getValue("text-align").toLowerCase();
        switch (v) {
            case "left": return bidi ? 2 : 0;
            case "right": return bidi ? 0 : 2;
            case "center": return 1;
            case "justify": return 3;
            default: return -1;
        }
    }

    static void applyToParagraph(BoxValue style, boolean bidi, ParagraphBox paragraph) throws Exception {
        int align = alignment(style, bidi);
        // -1 leaves the paragraph's existing alignment untouched.
        if (align >= 0) {
            paragraph.setAlignment(align);
        }
    }

    static void applyToStyle(BoxValue style, RuleItem rule) throws Exception {
        // A style carries no direction, so left and right are never swapped here.
        int align = alignment(style, false);
        if (align >= 0) {
            rule.setParagraphAttribute(1020, Integer.valueOf(align));
        }
    }
}
