package com.calnodor.layout;

/**
 * Page breaks and spacing: page-break-before: always starts a new page, page-break-after: avoid
 * keeps the paragraph with the next; a style also takes its margins as spacing and indents.
 */
final class SpacingApplier {
    private SpacingApplier() {
    }

    static void applyToParagraph(BoxValue style, ParagraphBox paragraph) throws Exception {
        // Comparing from the literal gives false for a missing (null) value, so an unset property
        // changes nothing.
        if ("always".equalsIgnoreCase(style.getValue("page-break-before"))) {
            // Only ever sets the flag; it never clears one set earlier.
            paragraph.setPageBreakBefore(true);
        }
        if ("avoid".equalsIgnoreCase(style.getValue("page-break-after"))) {
            paragraph.setKeepWithNext(true);
        }
    }

    static void applyToStyle(BoxValue style, RuleItem rule) throws Exception {
        // The keys are paragraph attribute ids. A margin that is not set leaves the rule's
        // attribute as it is.
        setTwips(style, "margin-top", 1200, rule);
        setTwips(style, "margin-bottom", 1220, rule);
        setTwips(style, "margin-left", 1160, rule);
        setTwips(style, "margin-right", 1150, rule);
        setTwips(style, "text-indent", 1170, rule);
        if ("always".equalsIgnoreCase(style.getValue("page-break-before"))) {
            // Stored as a Boolean, while the margins are Integer twips.
            rule.setParagraphAttribute(1060, Boolean.TRUE);
        }
    }

    private static void setTwips(BoxValue style, String name, int key, RuleItem rule) throws Exception {
        if (CssLengths.isSet(style, name)) {
            // Points times 20 is twips, rounded: 12pt gives 240 and 0.5pt gives 10.
            rule.setParagraphAttribute(key, Integer.valueOf((int) Math.round(CssLengths.points(style, name) * 20)));
        }
    }
}
