package com.calnodor.layout;

import app.stream.ArgbColor;
import app.stream.ResultValue;
import java.awt.Color;

/**
 * One border line of a paragraph, table, row or cell as the document stores it under a border
 * attribute: its line style (0 none, 1 single...), its width in eighths of a point, its color and
 * its distance from the text in points.
 */
public class Edge {
    /** No border. Read only. */
    static final Edge NONE = new Edge();
    /** Same as NONE. */
    static final Edge EMPTY = NONE;

    /**
     * Line style 0 means no border; isVisible and isActive both test only this field.
     */
    private int lineStyle;
    /**
     * Kept in eighths of a point: 4 is a half-point line.
     */
    private int lineWidth;
    private ResultValue color = ResultValue.EMPTY;
    private double padding;
    private boolean shadow;
    private boolean frame;
    private boolean explicit;
    private String themeColor;
    private String themeShade;
    private String themeTint;

    public Edge() {
    }

    Edge(int lineStyle, int lineWidth, ResultValue color) {
        this.lineStyle = lineStyle;
        this.lineWidth = lineWidth;
        this.color = color;
    }

    /**
     * Whether the border comes from a style rather than the node's own attributes. The model
     * stores only direct borders under the attributes, so none is inherited.
     */
    boolean isInherited() {
        return false;
    }

    public int getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** Sets the width in points; the border keeps it in eighths of a point. */
    public void setLineWidth(double points) {
        // Rounded to the nearest eighth: 0.75 pt stores 6, and 0.8 pt also stores 6 (6.4 rounds
        // down), read back as 0.75.
        this.lineWidth = (int) Math.round(points * 8);
    }

    public void setColor(Color color) {
        // Alpha is kept, so a translucent colour stays translucent; null clears the colour.
        this.color = color == null ? ResultValue.EMPTY
                : ResultValue.fromArgb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The width in points. */
    double getLineWidth() {
        return this.lineWidth / 8.0;
    }

    ResultValue getColor() {
        return this.color;
    }

    /** The border casts a shadow. */
    boolean hasShadow() {
        return this.shadow;
    }

    void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /** The border is drawn as a frame (3-D effect). */
    boolean isFrame() {
        return this.frame;
    }

    void setFrame(boolean frame) {
        this.frame = frame;
    }

    /** The distance between the border and the text, in points. */
    double getPadding() {
        return this.padding;
    }

    void setPadding(double points) {
        this.padding = points;
    }

    /** A "nil" border: no line, set explicitly so that it overrides an inherited border. */
    static Edge createNil() {
        Edge edge = new Edge();
        edge.explicit = true;
        return edge;
    }

    /** Set in the document itself (a nil border, or a coloured border without a line style). */
    boolean isExplicit() {
        return this.explicit;
    }

    void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    /** The distance from the text as w:space gives it, in points. */
    void setSpace(int points) {
        // Whole points only, where setPadding takes fractions.
        this.padding = points;
    }

    void setColor(ArgbColor color) {
        int argb = color == null ? 0 : color.toArgb();
        // ArgbColor.EMPTY counts as no colour. Alpha is taken with >>> 24 so a set high bit does
        // not go negative: 0x80FF0000 gives alpha 128, red 255.
        this.color = color == null || color.equals(ArgbColor.EMPTY) ? ResultValue.EMPTY
                : ResultValue.fromArgb(argb >>> 24, (argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF);
    }

    /** The theme colour reference as read (w:themeColor, w:themeShade, w:themeTint). */
    void setThemeColor(String value) {
        this.themeColor = value;
    }

    void setThemeShade(String value) {
        this.themeShade = value;
    }

    void setThemeTint(String value) {
        this.themeTint = value;
    }

    /**
     * Whether a layout border with this line style and width (points) draws anything: it needs a
     * line style and a width. The distance from the text does not matter.
     */
    static boolean isDrawable(int lineStyle, float width, float space) {
        // space is not read. The width must be above zero, so a zero-width line with a style draws
        // nothing.
        return lineStyle != 0 && width > 0;
    }

    /**
     * The width a border of this line style takes, in points: a double line (3) is two lines and
     * the gap between them, a triple line (10) three lines and two gaps, each as wide as the line.
     */
    static float computeWidth(int lineStyle, float width) {
        switch (lineStyle) {
            // Double line: line, gap, line, each one width wide, so 0.5 pt takes 1.5 pt.
            case 3:
                return width * 3;
            // Triple line: three lines and two gaps, five widths, so 0.5 pt takes 2.5 pt.
            case 10:
                return width * 5;
            default:
                return width;
        }
    }

    /** Same as setPadding: the distance from the text in points. */
    void setDistanceFromText(double points) {
        this.padding = points;
    }

    /** A border is drawn when it has a line style. */
    boolean isVisible() {
        return this.lineStyle != 0;
    }

    /** A border of its own with the same values. */
    Edge copy() {
        // The copy keeps line, width, colour, padding, shadow and frame; explicit and the theme
        // colour fields start unset on it.
        Edge copy = new Edge(this.lineStyle, this.lineWidth, this.color);
        copy.padding = this.padding;
        copy.shadow = this.shadow;
        copy.frame = this.frame;
        return copy;
    }

    /** Same line style, width, color, distance from the text, shadow and frame. */
    boolean matches(Edge other) {
        // Padding is compared as doubles with ==. Explicit and the theme values are not compared,
        // so a nil border matches a new empty one.
        return other != null && other.lineStyle == this.lineStyle && other.lineWidth == this.lineWidth
                && ResultValue.areEqual(other.color, this.color) && other.padding == this.padding
                && other.shadow == this.shadow && other.frame == this.frame;
    }

    /**
     * Two borders meeting at a corner of the table's border grid join there when both are drawn
     * alike; crossed[0] tells whether the joined lines are double lines (line style 3), which cross
     * over each other at the corner. The crossing rule.
     */
    boolean connectsTo(Edge other, boolean[] crossed) {
        boolean joined = isVisible() && other != null && other.isVisible() && matches(other);
        if (joined) {
            // crossed is written only when the borders join, else the caller's value stays; it
            // needs at least one element.
            crossed[0] = lineStyle == 3;
        }
        return joined;
    }

    /** Two opposite borders of a grid cell are drawn alike. */
    boolean pairsWith(Edge other) {
        return isVisible() && other != null && other.isVisible() && matches(other);
    }

    // The line as a picture's border (ImageEmitter keys its image cache on these): a border is a
    // plain solid line, so dash, caps, joins and miter are the defaults.

    /** The line is drawn (line style other than none). */
    boolean isActive() {
        return lineStyle != 0;
    }

    int getKind() {
        return lineStyle;
    }

    /** The width in points. */
    double getSize() {
        return lineWidth / 8.0;
    }

    int getDash() {
        return 0;
    }

    boolean isRounded() {
        return false;
    }

    boolean isCapped() {
        return false;
    }

    int getCap() {
        return 0;
    }

    int getJoin() {
        return 0;
    }

    double getMiter() {
        return 0.0;
    }

    void setColor(ResultValue color) {
        // null is stored as ResultValue.EMPTY, as the other colour setters do.
        this.color = color == null ? ResultValue.EMPTY : color;
    }

    /** A hairline border (line style 5). */
    boolean isHairline() {
        return lineStyle == 5;
    }

    /** The width the border takes in points (computeWidth of its line style and width). */
    float getWidth() {
        // A line of 3 eighths (0.375 pt) in line style 3 takes 1.125 pt.
        return computeWidth(getLineStyle(), (float) getLineWidth());
    }

    private boolean doubleLine;
    private boolean solidLine;

    // The layout border's values (ShapeConverter.buildSpacing copies a layout Border into an edge).

    /** An empty layout border gives no line (line style 0); otherwise the line style is set by setThickness. */
    void setMixHash(boolean empty) {
        if (empty) {
            // A non-empty border keeps its current line style here; setThickness sets it.
            this.lineStyle = 0;
        }
    }

    /** The space between the border and the text, in points (same as setPadding). */
    void setAlpha(float points) {
        setPadding(points);
    }

    void setDouble(boolean value) {
        this.doubleLine = value;
    }

    void setSolid(boolean value) {
        this.solidLine = value;
    }

    /** The layout border's thickness is its line style. */
    void setThickness(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** The line width in points (same as setLineWidth). */
    void setWidth(float points) {
        setLineWidth(points);
    }

    /** Same as setLineWidth: the line width in points. */
    void setWidth(double points) {
        setLineWidth(points);
    }
}
