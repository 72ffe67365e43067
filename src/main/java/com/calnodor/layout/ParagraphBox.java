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

    /** A paragraph in a frame (frame position 1290 set) stands apart from its neighbours' border group. */
    boolean isIsolated() {
        return paragraph.getAttributes().contains(1290);
    }

    /** Whether the paragraph starts on a new page (1060). */
    boolean isPageBreakBefore() {
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1060));
    }

    /** The heading level 1 to 9 of the paragraph's outline level (1280, 0 to 8), 0 for body text. */
    int getOutlineLevel() {
        Object value = paragraph.getRunAttribute(1280);
        int level = value instanceof Integer ? ((Integer) value).intValue() : 9;
        return level >= 0 && level < 9 ? level + 1 : 0;
    }

    private double twipsToPoints(int key) {
        return ((Integer) paragraph.getRunAttribute(key)).intValue() / 20.0D;
    }

    /** The paragraph's shading (attribute 1460), or null. */
    Object getShading() {
        return paragraph.getRunAttribute(1460);
    }

    /** Gives the paragraph a style (its istd, attribute 1000). */
    void setStyle(RuleItem style) {
        paragraph.setRunAttribute(1000, Integer.valueOf(style.getIstd()));
    }

    /** Right-to-left paragraph (attribute 1560, as RTF \\rtlpar sets it). */
    boolean isBidi() {
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1560));
    }

    void setBidi(boolean value) {
        paragraph.setRunAttribute(1560, Boolean.valueOf(value));
    }

    void setLeftIndent(double points) {
        paragraph.setRunAttribute(LEFT_INDENT, Integer.valueOf((int) Math.round(points * 20)));
    }

    void setRightIndent(double points) {
        paragraph.setRunAttribute(RIGHT_INDENT, Integer.valueOf((int) Math.round(points * 20)));
    }

    void setFirstLineIndent(double points) {
        paragraph.setRunAttribute(FIRST_LINE_INDENT, Integer.valueOf((int) Math.round(points * 20)));
    }

    /** Space before (1200), in points. */
    void setSpaceBefore(double points) {
        paragraph.setRunAttribute(1200, Integer.valueOf((int) Math.round(points * 20)));
    }

    /** Space after (1220), in points. */
    void setSpaceAfter(double points) {
        paragraph.setRunAttribute(1220, Integer.valueOf((int) Math.round(points * 20)));
    }

    /** Page break before (1060). */
    void setPageBreakBefore(boolean value) {
        paragraph.setRunAttribute(1060, Boolean.valueOf(value));
    }

    /** Keep with next (1050). */
    void setKeepWithNext(boolean value) {
        paragraph.setRunAttribute(1050, Boolean.valueOf(value));
    }
}
