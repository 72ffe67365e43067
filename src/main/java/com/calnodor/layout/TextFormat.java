/*
 * Holds the character format of drawing text as plain mutable state, with a getter and a setter
 * for every field except inlines, which has only a getter. Nothing is checked or derived: each
 * setter stores its value as given, and each getter returns the stored object itself.
 */
package com.calnodor.layout;

/**
 * The character format of drawing text as a whole (StyleConverter turns it into a keyed property
 * map and back): indents and size as measures, colours, bold/italic, spacing, alignment (1, 2),
 * text flow (1, 2), fill, outline and inline items.
 */
class TextFormat {
    /**
     * Indents and size start as zero measures rather than null, so a format that was never set
     * still returns an object to read.
     */
    private Measure leftIndent = new Measure(0);
    private Measure rightIndent = new Measure(0);
    private Measure size = new Measure(0);
    /**
     * The four colours stay null until a setter gives one, so readers must allow for null.
     */
    private ColorSpec color;
    private ColorSpec backColor;
    private ColorSpec borderColor;
    private ColorSpec altColor;
    private boolean bold;
    private boolean italic;
    private int spacing;
    private int alignment;
    private int flow;
    /**
     * Fill starts as a pattern fill built from null, not as null itself.
     */
    private PatternFill fill = new PatternFill(null);
    /**
     * Untyped, and null until set.
     */
    private Object outline;
    /**
     * Made once with the format and never replaced, since there is no setter; callers change this
     * list in place through getInlines.
     */
    private InlineList inlines = new InlineList();

    Measure getLeftIndent() { return leftIndent; }
    void setLeftIndent(Measure value) { leftIndent = value; }
    Measure getRightIndent() { return rightIndent; }
    void setRightIndent(Measure value) { rightIndent = value; }
    Measure getSize() { return size; }
    void setSize(Measure value) { size = value; }
    ColorSpec getColor() { return color; }
    void setColor(ColorSpec value) { color = value; }
    ColorSpec getBackColor() { return backColor; }
    void setBackColor(ColorSpec value) { backColor = value; }
    ColorSpec getBorderColor() { return borderColor; }
    void setBorderColor(ColorSpec value) { borderColor = value; }
    ColorSpec getAltColor() { return altColor; }
    void setAltColor(ColorSpec value) { altColor = value; }
    boolean isBold() { return bold; }
    void setBold(boolean value) { bold = value; }
    boolean isItalic() { return italic; }
    void setItalic(boolean value) { italic = value; }
    int getSpacing() { return spacing; }
    void setSpacing(int value) { spacing = value; }
    int getAlignment() { return alignment; }
    void setAlignment(int value) { alignment = value; }
    int getFlow() { return flow; }
    void setFlow(int value) { flow = value; }
    PatternFill getFill() { return fill; }
    void setFill(PatternFill value) { fill = value; }
    Object getOutline() { return outline; }
    void setOutline(Object value) { outline = value; }
    InlineList getInlines() { return inlines; }
}
