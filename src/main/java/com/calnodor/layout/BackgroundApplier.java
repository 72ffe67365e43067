package com.calnodor.layout;

import app.stream.ResultValue;
import java.awt.Color;

/** background-color onto table cells. */
final class BackgroundApplier {
    private BackgroundApplier() {
    }

    /** The style's background colour, or null when it sets none. */
    static Color color(BoxValue style) {
        StyleProperty p = style.getProperty("background-color");
        if (p == null) p = style.getProperty("background");
        if (p == null) return null;
        for (CssKeyword term : p.getValue().getValues()) {
            ResultValue c = AlignmentNames.parseColor(term.getType() == 8 ? term.getText() : term.toString());
            if (!c.isEmpty()) return new Color(c.getRed(), c.getGreen(), c.getBlue());
        }
        return null;
    }

    /** A table's background fills all its cells. */
    static void apply(BoxValue style, Table table) throws Exception {
        Color c = color(style);
        if (c != null) {
            table.setCellBorders(0, Color.BLACK, c);
        }
    }

    /**
     * A cell's background: its own, else its column's. The cell format has no shading holder yet
     * (InlineBox.getShading is missing), so the colour is not kept.
     */
    static void apply(BoxValue cellStyle, BoxValue columnStyle, InlineBox cell) {
    }
}
