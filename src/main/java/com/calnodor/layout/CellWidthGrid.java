package com.calnodor.layout;

import app.stream.TableGrid;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The grid of a table read from a .doc file, which stores cell widths but no grid: every cell
 * edge of every row is a grid line. A row is then walked cell by cell (startRow, nextSpan) to
 * find how many grid columns each cell spans.
 */
class CellWidthGrid {
    private final int[] edges;
    private final int[] widths;
    private List<Integer> rowEdges = new ArrayList<>();
    private int rowCell;
    private int gridIndex;
    private int gridBeforeWidth;
    private int gridBeforeCount;
    private int left = Integer.MAX_VALUE;

    /**
     * The leftmost row's left edge must be known before any edges are taken, since edgesOf
     * measures from it; hence two passes.
     */
    CellWidthGrid(Table table) {
        TreeSet<Integer> all = new TreeSet<>();
        for (FieldNode row : table.getRows()) {
            left = Math.min(left, leftOf(row));
        }
        for (FieldNode row : table.getRows()) {
            all.addAll(edgesOf(row));
        }
        // Index 0 of edges stays 0 as the grid's start, so a 0 edge from the set would only add an
        // empty column.
        all.remove(0);
        edges = new int[all.size() + 1];
        int i = 1;
        for (int edge : all) {
            edges[i++] = edge;
        }
        // Each width is the gap between neighbouring edges; e.g. edges 0, 1440, 2880 give widths
        // 1440 and 1440.
        widths = new int[all.size()];
        for (i = 0; i < widths.length; i++) {
            widths[i] = edges[i + 1] - edges[i];
        }
    }

    /**
     * The row's left edge: its indent (4340, to the first cell's text) less its first cell's left margin, its own
     * (3090), else the row's (4020), as the RTF reader reads \trleft.
     */
    static int leftOf(FieldNode row) {
        TableCell first = row.getFirstCell();
        return row.getProps().getInt(4340, 108) - (first != null && first.getState().contains(3090)
                ? first.getState().getPadding() : row.getProps().getCellPadding());
    }

    /** The right edge of the leading grid and of each cell, from the left of the table's leftmost row. */
    private List<Integer> edgesOf(FieldNode row) {
        List<Integer> result = new ArrayList<>();
        // The leading width: how far the row's left lies right of the leftmost row, plus the row's
        // own leading grid width.
        int x = leftOf(row) - left + row.getProps().getGridBeforeWidth();
        // The leading edge is listed only when positive; startRow mirrors this test when it takes
        // the leading count.
        if (x > 0) {
            result.add(x);
        }
        for (TableCell cell : row.getRanges()) {
            x += cell.getState().getWidth();
            result.add(x);
        }
        return result;
    }

    /**
     * Gives each row of the table its leading grid count (5104) and trailing grid (4260, 5105) and each
     * cell the grid columns it spans (3900), for a reader whose rows hold cell widths but no grid. A row
     * right of the table's leftmost row takes the space between as leading grid (4250) and that row's left.
     */
    void applyTo(Table table) {
        for (FieldNode row : table.getRows()) {
            startRow(row);
            // The row's indent becomes the leftmost left plus its first cell's margin; e.g. a row
            // 720 twips right of the leftmost loses 720 of indent and gains 720 of leading grid.
            if (getGridBeforeWidth() != row.getProps().getGridBeforeWidth()) {
                row.getProps().setLeftIndent(row.getProps().getInt(4340, 108) + left - leftOf(row));
                row.getProps().setInt(4250, getGridBeforeWidth());
            }
            if (getGridBeforeCount() != row.getProps().getGridBeforeCount()) {
                row.getProps().setInt(5104, getGridBeforeCount());
            }
            TableCell previous = null;
            for (TableCell cell : row.getRanges()) {
                // A span of 0 means the cell's edge adds no grid line, as for a cell of no width.
                int span = nextSpan();
                // A cell of no width (the rest of a merged cell, whose first cell has the width) takes a column of that first cell.
                if (span == 0 && previous != null && previous.getState().getGridSpan() > 1) {
                    previous.getState().setGridSpan(previous.getState().getGridSpan() - 1);
                    span = 1;
                } else {
                    // previous moves on for every other cell, so a run of zero-width cells keeps
                    // taking from one first cell while it spans more than one column.
                    previous = cell;
                }
                // A span of 0 leaves the cell's own span; the span is written only when it
                // changes.
                if (span > 0 && span != CellUtil.getColumnSpan(cell)) {
                    cell.getState().setGridSpan(span);
                }
            }
            // Trailing grid: the columns right of the row's last edge, from where nextSpan left
            // the cursor.
            if (getGridAfterCount() != row.getProps().getGridAfterCount()) {
                row.getProps().setInt(4260, getGridAfterWidth());
                row.getProps().setInt(5105, getGridAfterCount());
            }
        }
    }

    int[] getWidths() {
        return widths;
    }

    TableGrid toGrid() {
        return new TableGrid(widths);
    }

    void startRow(FieldNode row) {
        // Resets the cursor; startRow must run before nextSpan for each row.
        rowEdges = edgesOf(row);
        rowCell = 0;
        gridIndex = 0;
        gridBeforeWidth = leftOf(row) - left + row.getProps().getGridBeforeWidth();
        gridBeforeCount = 0;
        if (gridBeforeWidth > 0) {
            // Consumes the leading edge edgesOf added under the same test, so the next nextSpan
            // gives the first cell's span.
            gridBeforeCount = nextSpan();
        }
    }

    int getGridBeforeWidth() {
        return gridBeforeWidth;
    }

    int getGridBeforeCount() {
        return gridBeforeCount;
    }

    boolean isAtEnd() {
        return rowCell >= rowEdges.size();
    }

    /** The grid columns up to the next edge of the row. */
    int nextSpan() {
        // Past the row's last edge this throws IndexOutOfBoundsException; isAtEnd tells. E.g.
        // edges 0, 720, 1440 with end 1440 from index 0 give 2.
        int end = rowEdges.get(rowCell++);
        int start = gridIndex;
        while (gridIndex < widths.length && edges[gridIndex] < end) {
            gridIndex++;
        }
        return gridIndex - start;
    }

    int getGridAfterWidth() {
        // e.g. edges ending at 4320 with the cursor on edge 2880 give 1440.
        return edges[edges.length - 1] - edges[gridIndex];
    }

    int getGridAfterCount() {
        return widths.length - gridIndex;
    }
}
