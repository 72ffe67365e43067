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
        // This unboxes without a check. The attribute must resolve to an Integer, or a
        // NullPointerException or ClassCastException follows.
        return (Integer) paragraph.getRunAttribute(ALIGNMENT);
    }

    public void setAlignment(int value) {
        paragraph.setRunAttribute(ALIGNMENT, value);
    }

    /** The paragraph's borders (top, left, bottom, right, between). */
    /** The font of the paragraph mark (its run formatting), as the HTML writer styles the block with it. */
    InlineRun getFont() {
        return new InlineRun(paragraph.getStyles(), paragraph.getDocument());
    }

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
        // Only the presence of 1290 counts, whatever its value.
        return paragraph.getAttributes().contains(1290);
    }

    /** Whether the paragraph starts on a new page (1060). */
    boolean isPageBreakBefore() {
        // Only an explicit TRUE means a break; unset means none.
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1060));
    }

    /** The heading level 1 to 9 of the paragraph's outline level (1280, 0 to 8), 0 for body text. */
    int getOutlineLevel() {
        Object value = paragraph.getRunAttribute(1280);
        // A missing or non-integer level counts as 9, which falls outside 0..8 and gives 0 (body
        // text). For example, 0 gives heading 1 and 8 gives heading 9.
        int level = value instanceof Integer ? ((Integer) value).intValue() : 9;
        return level >= 0 && level < 9 ? level + 1 : 0;
    }

    private double twipsToPoints(int key) {
        // Twips to points is divided by 20: 720 twips gives 36 points. A missing value throws
        // here, unlike intAttribute.
        return ((Integer) paragraph.getRunAttribute(key)).intValue() / 20.0D;
    }

    /** The paragraph's shading (attribute 1460), or null. */
    Object getShading() {
        return paragraph.getRunAttribute(1460);
    }

    void setShading(FillSpec shading) {
        paragraph.setRunAttribute(1460, shading);
    }

    /** Gives the paragraph a style (its istd, attribute 1000). */
    void setStyle(RuleItem style) {
        // The istd is stored as an Integer, the form getStyle reads back through intAttribute.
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
        // Points to twips, rounded to the nearest twip: 12.3 points gives 246, and 0.02 points
        // gives 0.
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

    /*
     * Line spacing: value 1180 (twips for rules 0 at least and 1 exact, 240ths of a line for rule 2
     * multiple) and rule 1190; unset means single spacing (rule 2, 240). No reader in the
     * tree named these keys; RtfParagraphHandler (\sl, \slmult) sets them through CharProperties.
     */
    static final int LINE_SPACING = 1180;
    static final int LINE_SPACING_RULE = 1190;

    /** Same as isBidi. */
    boolean isRightToLeft() {
        return isBidi();
    }

    /** Space before (1200), in points. */
    double getSpaceBefore() {
        return intAttribute(1200, 0) / 20.0D;
    }

    /** Space after (1220), in points. */
    double getSpaceAfter() {
        return intAttribute(1220, 0) / 20.0D;
    }

    /** The paragraph's own run attributes (its paragraph mark's), which its list label is written in. */
    ParagraphProperties getTextStyle() {
        return paragraph.getProperties();
    }

    /** No space between paragraphs of the same style (1022, RTF \contextualspace). */
    boolean isSpacingMerged() {
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1022));
    }

    /** Widow and orphan control (1470); on unless set off. */
    boolean isWidowControl() {
        // This is the reverse of the other flags: unset means on, and only an explicit FALSE turns
        // it off.
        return !Boolean.FALSE.equals(paragraph.getRunAttribute(1470));
    }

    /** Keep with next (1050). */
    boolean isKeepWithNext() {
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1050));
    }

    /** Keep lines together (1040). */
    boolean isKeepTogether() {
        return Boolean.TRUE.equals(paragraph.getRunAttribute(1040));
    }

    /** 0 at least, 1 exactly, 2 multiple. */
    int getLineSpacingRule() {
        // An unset rule is 2 (multiple) with a value of 240, so an unformatted paragraph reads as
        // single spacing.
        return intAttribute(LINE_SPACING_RULE, 2);
    }

    /** The line spacing in points (rules 0 and 1). */
    double getLineSpacing() {
        // Under rules 0 and 1 the default of 240 twips reads as 12 points.
        return intAttribute(LINE_SPACING, 240) / 20.0D;
    }

    /** The line spacing as a multiple of single spacing (rule 2). */
    double getLineSpacingFactor() {
        // 240ths of a line: 360 gives 1.5 lines, and the default of 240 gives 1.0.
        return intAttribute(LINE_SPACING, 240) / 240.0D;
    }

    /** The text flow (1480): 0 horizontal, 1 top to bottom right to left, 2 top to bottom left to right. */
    int getWritingMode() {
        return intAttribute(1480, 0);
    }

    /** The paragraph's style (istd 1000), or null. */
    RuleItem getStyle() {
        // A missing style attribute asks for istd 0. Without a style list the result is always
        // null.
        return styles == null ? null : styles.getStyleById(intAttribute(1000, 0), false);
    }

    private int intAttribute(int key, int defaultValue) {
        Object value = paragraph.getRunAttribute(key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    /** Same object: the paragraph format with its values as they are now (ElementRenderer reads the level from it). */
    ParagraphBox refreshFields() {
        // This does no work and returns the same object; every getter reads the attributes afresh.
        return this;
    }

    /** Same as getOutlineLevel. */
    int getLevel() {
        return getOutlineLevel();
    }

    /** Whether the paragraph sets the attribute itself. */
    boolean has(int key) {
        // This sees only the paragraph's own value, unlike the getters, which fall back to the
        // inherited one.
        return paragraph.getDirectRunAttribute(key) != null;
    }

    /** Same as has. */
    boolean isSet(int key) {
        return has(key);
    }

    /** Clears the proofing marks; the model keeps none on paragraphs. */
    void clearMarks() {
    }

    /** The start and end indents in character units (attributes 1161, 1151; no reader sets them). */
    int getIndentStart() {
        return intAttribute(1161, 0);
    }

    void setIndentStart(int value) {
        // The value is boxed as an Integer, which getIndentStart reads back; any other type there
        // would read as 0.
        paragraph.setRunAttribute(1161, value);
    }

    int getIndentEnd() {
        return intAttribute(1151, 0);
    }

    void setIndentEnd(int value) {
        paragraph.setRunAttribute(1151, value);
    }

    /**
     * Copies of the paragraph's own borders (null when it sets none): top 1350, left 1360, bottom
     * 1370, right 1380. The saver clamps the widths of the values it is given; the copies keep the
     * paragraph's borders, which the layout draws, as they are.
     */
    Edge getTopBorder() {
        return copyOf((Edge) paragraph.getDirectRunAttribute(1350));
    }

    Edge getLeftBorder() {
        return copyOf((Edge) paragraph.getDirectRunAttribute(1360));
    }

    Edge getBottomBorder() {
        return copyOf((Edge) paragraph.getDirectRunAttribute(1370));
    }

    Edge getRightBorder() {
        return copyOf((Edge) paragraph.getDirectRunAttribute(1380));
    }

    private static Edge copyOf(Edge edge) {
        // The copy lets a caller change the returned edge without touching the paragraph's border.
        return edge == null ? null : edge.copy();
    }

    /** The paragraph's tab stops (attribute 1140), or null. */
    TabStopList getTabStops() {
        return paragraph.getParagraphFormat().getTabStops();
    }
}
