package com.calnodor.layout;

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

    private int lineStyle;
    private int lineWidth;
    private ResultValue color = ResultValue.EMPTY;
    private double padding;

    public Edge() {
    }

    Edge(int lineStyle, int lineWidth, ResultValue color) {
        this.lineStyle = lineStyle;
        this.lineWidth = lineWidth;
        this.color = color;
    }

    public int getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** Sets the width in points; the border keeps it in eighths of a point. */
    public void setLineWidth(double points) {
        this.lineWidth = (int) Math.round(points * 8);
    }

    public void setColor(Color color) {
        this.color = color == null ? ResultValue.EMPTY
                : ResultValue.fromArgb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    /** The distance between the border and the text, in points. */
    double getPadding() {
        return this.padding;
    }

    void setPadding(double points) {
        this.padding = points;
    }

    /** A border is drawn when it has a line style. */
    boolean isVisible() {
        return this.lineStyle != 0;
    }

    /** A border of its own with the same values. */
    Edge copy() {
        Edge copy = new Edge(this.lineStyle, this.lineWidth, this.color);
        copy.padding = this.padding;
        return copy;
    }

    /** Same line style, width, color and distance from the text. */
    boolean matches(Edge other) {
        return other != null && other.lineStyle == this.lineStyle && other.lineWidth == this.lineWidth
                && ResultValue.areEqual(other.color, this.color) && other.padding == this.padding;
    }
}
