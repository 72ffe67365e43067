/*
 * Builds cell borders from a CSS box value and applies them either to a paragraph's borders or to
 * a style rule's character-property edges.
 */
package com.calnodor.layout;

/** CSS borders onto paragraph borders. */
final class BorderApplier {
    private BorderApplier() {
    }

    static void applyToParagraph(BoxValue style, ParagraphBox paragraph) throws Exception {
        CellBorders.fromBox(style).apply(paragraph.getBorders());
    }

    static void applyToStyle(BoxValue style, RuleItem rule) throws Exception {
        CellBorders.fromBox(style).apply(new EdgeSet(rule.getCharProperties()));
    }
}
