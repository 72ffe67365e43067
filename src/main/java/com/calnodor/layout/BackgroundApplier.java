package com.calnodor.layout;

import app.stream.ResultValue;
import java.awt.Color;

/** background-color onto table cells: a clear shading (3170) of the colour. */
final class BackgroundApplier {
    private BackgroundApplier() {
    }

    /** The style's background colour, or null when it sets none. */
    static Color color(BoxValue style) {
        // background-color wins; the background shorthand is read only when background-color is
        // absent.
        StyleProperty p = style.getProperty("background-color");
        if (p == null) p = style.getProperty("background");
        if (p == null) return null;
        for (CssKeyword term : p.getValue().getValues()) {
            // The first term that gives a colour wins, so an image or position term in the
            // shorthand is passed over. A term of type 8 is read by its text, any other by its
            // string form.
            ResultValue c = AlignmentNames.parseColor(term.getType() == 8 ? term.getText() : term.toString());
            if (!c.isEmpty()) return new Color(c.getRed(), c.getGreen(), c.getBlue());
        }
        return null;
    }

    /** A table's background fills its cells that have none of their own (the cells are laid out first). */
    static void apply(BoxValue style, Table table) throws Exception {
        Color c = color(style);
        if (c != null) {
            fillEmptyCells(table, c);
        }
    }

    /** Gives the table's cells that have no shading (3170) a clear one of the colour. */
    static void fillEmptyCells(Table table, Color color) throws Exception {
        for (Object row : table.getRows()) {
            for (TableCell cell = ((FieldNode) row).getFirstChild2(); cell != null; cell = cell.getNext()) {
                // A cell that already has shading (3170) keeps it, so its own colour is never
                // overwritten.
                if (cell.getCellProperties().getAttr(3170) == null) {
                    fill(cell.getBorders(), color);
                }
            }
        }
    }

    /** A cell's background: its own, else its column's. */
    static void apply(BoxValue cellStyle, BoxValue columnStyle, InlineBox cell) {
        Color c = color(cellStyle);
        if (c == null) c = color(columnStyle);
        if (c != null) {
            fill(cell, c);
        }
    }

    private static void fill(InlineBox cell, Color color) {
        ParagraphStyleNode shading = cell.getShading();
        // Texture 0 is the clear shading: only the background colour shows.
        shading.setTexture(0);
        shading.setBackgroundColor(color);
    }
}
