package com.calnodor.layout;

import app.stream.Codes;

/**
 * Width helpers shared by TableLayout (points) and TableLayoutEngine (twips): a cell's grid span,
 * the cell and table insets and the width of the container a table sits in.
 */
final class CellUtil {
    private CellUtil() {
    }

    /** The grid columns a cell takes, at least one. */
    static int getColumnSpan(TableCell cell) {
        // A grid span of 0, as on a cell that sets none, still counts as one column.
        return Math.max(1, cell.getState().getGridSpan());
    }

    /** The cell's left and right margins (3090, 3100; the row's when the cell sets none), in points. */
    static double getCellInset(TableCell cell) {
        // Both margins are summed in twips before one conversion; e.g. 108 + 108 twips give 10.8
        // points.
        return Codes.twipsToPoints(twips(cell.getValue(3090)) + twips(cell.getValue(3100)));
    }

    /** The cell spacing at the table's two outer edges, in points. */
    static double getTableInset(Table table) {
        // Counted twice, once for each outer edge.
        return 2 * table.getCellSpacing();
    }

    /** The width of the body, cell, shape or note that holds the table, in twips. */
    static int getContainerWidth(Table table) {
        NodeList2 container = table.getParentNode();
        // A content control round the table (type 28) stands in the width of what holds it.
        while (container.getNodeType() == 28) {
            container = container.getParentNode();
        }
        // getContentWidth gives points, so the result is converted back to twips.
        return Codes.pointsToTwips(TableLayout.getContentWidth(container));
    }

    private static int twips(Object value) {
        // Anything but an Integer, null included, counts as 0 twips.
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }
}
