package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * Writes paragraph borders as CSS (ParagraphStyleBuilder): "border-top: 0.5pt solid #000000" and
 * so on, for the visible edges only. The two flags of the callers are not needed for that.
 */
final class BorderWriter {
    /**
     * Indexed by the side numbers of writeBorder; reordering changes which CSS property each edge
     * is written to.
     */
    private static final String[] SIDES = {"border-top", "border-left", "border-bottom", "border-right"};

    private BorderWriter() {
    }

    /** The four borders of the set: top, left, bottom, right. */
    static void writeBorders(StyleMap style, EdgeSet borders, boolean first, boolean last) {
        writeBorder(style, borders.getTop(), 0, first, last);
        writeBorder(style, borders.getLeft(), 1, first, last);
        writeBorder(style, borders.getBottom(), 2, first, last);
        writeBorder(style, borders.getRight(), 3, first, last);
    }

    /** One border on a side: 0 top, 1 left, 2 bottom, 3 right. */
    static void writeBorder(StyleMap style, Edge edge, int side, boolean first, boolean last) {
        // A missing or hidden edge writes nothing, so any border property already in the style
        // stays.
        if (edge == null || !edge.isVisible()) {
            return;
        }
        style.set(SIDES[side], StyleMap.formatLength(edge.getLineWidth(), 4) + " " + lineStyle(edge.getLineStyle())
                + " " + color(edge.getColor()));
    }

    /** The width the border takes (points); 0 when it is not shown. */
    static double getWidth(Edge edge) {
        // Callers can add this to an inset without checking visibility first.
        return edge != null && edge.isVisible() ? edge.getLineWidth() : 0.0;
    }

    /** The line styles as the writers number them (RtfTableWriter): 3 double, 6 dotted, 7-9 dashed kinds; others solid. */
    private static String lineStyle(int style) {
        switch (style) {
            case 3:
                return "double";
            case 6:
                return "dotted";
            case 7:
            case 8:
            case 9:
                return "dashed";
            default:
                return "solid";
        }
    }

    private static String color(ResultValue color) {
        // Automatic or missing colour is written as black.
        if (color == null || color == ResultValue.AUTO) {
            return "#000000";
        }
        // Two upper-case hex digits per channel: red 255, green 128, blue 0 gives "#FF8000".
        return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
    }
}
