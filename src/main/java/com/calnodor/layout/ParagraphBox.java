package com.calnodor.layout;

/**
 * The paragraph formatting of one paragraph, read and written through the paragraph's attributes
 * (its own value first, then the inherited one), as ElementNode.getLayout hands it out.
 */
public class ParagraphBox {
    private static final int ALIGNMENT = 1020;
    private static final int RIGHT_INDENT = 1150;
    private static final int LEFT_INDENT = 1160;
    private static final int FIRST_LINE_INDENT = 1170;

    private final ElementNode paragraph;
    private final RuleList styles;

    ParagraphBox(ElementNode paragraph, RuleList styles) {
        this.paragraph = paragraph;
        this.styles = styles;
    }

    public int getAlignment() {
        return (Integer) paragraph.getRunAttribute(ALIGNMENT);
    }

    public void setAlignment(int value) {
        paragraph.setRunAttribute(ALIGNMENT, value);
    }

    /** The paragraph's borders (top, left, bottom, right, between). */
    EdgeSet getBorders() {
        return new EdgeSet(paragraph);
    }

    /** The left indent (1160) in points. */
    public double getLeftIndent() {
        return twipsToPoints(LEFT_INDENT);
    }

    /** The right indent (1150) in points. */
    public double getRightIndent() {
        return twipsToPoints(RIGHT_INDENT);
    }

    /** The first-line indent (1170) in points, negative for a hanging indent. */
    public double getFirstLineIndent() {
        return twipsToPoints(FIRST_LINE_INDENT);
    }

    private double twipsToPoints(int key) {
        return ((Integer) paragraph.getRunAttribute(key)).intValue() / 20.0D;
    }
}
