package com.calnodor.layout;

/**
 * Sizes the grid columns of a table (LayoutContext2.computeColumnSizes and computeCachedSizes)
 * from the width demands ColumnLayout collects per cell: each column gets the largest minimum and
 * maximum width of the cells that start in it alone, a spanning cell (taken in the order of the
 * column it ends in) spreads what its columns lack evenly over those of them no cell has sized
 * yet, or over all of them when each is sized, so rows whose cell edges interleave keep each
 * cell's own edges; the preferred widths lie between the minimum and maximum widths as
 * the width the table gets (ColumnLayout.computeSlotWidth) allows; a wider specified table width
 * widens the columns in proportion. The extent is the table's maximum width (getWidth) and its
 * minimum width (getHeight), the two sizes a cell holding the table measures it by
 * (LayoutContext.measureChildren).
 */
class ColumnSizer {
    private final ColumnLayout layout;
    private int[] minWidths;
    private int[] maxWidths;
    private int width;
    private int height;

    ColumnSizer(LayoutContext2 table) throws Exception {
        layout = new ColumnLayout(table);
    }

    int getColumnCount() {
        return layout.slotCount();
    }

    ColumnSlot getColumn(int i) {
        return layout.getSlot(i);
    }

    void computeColumns() throws Exception {
        measure();
        int sumMin = sum(minWidths);
        int sumMax = sum(maxWidths);
        int available = layout.computeSlotWidth(sumMin, sumMax);
        for (int i = 0; i < minWidths.length; i++) {
            int w;
            // Even the minimums do not fit; the columns keep them and together exceed the
            // available width.
            if (available <= sumMin) {
                w = minWidths[i];
            } else if (available <= sumMax) {
                // Each column gets its minimum plus a share of the slack in proportion to its own
                // range. For example, min 10 and 20, max 30 and 60, available 50 give 16 and 33,
                // and the truncated remainder is left unassigned. The long product keeps large
                // widths from overflowing int.
                w = minWidths[i] + (int) ((long) (maxWidths[i] - minWidths[i]) * (available - sumMin) / Math.max(1, sumMax - sumMin));
            } else {
                // Widths scale with the maximums; when all maximums are zero, the width is shared
                // evenly.
                w = sumMax == 0 ? available / minWidths.length : (int) ((long) maxWidths[i] * available / sumMax);
            }
            layout.getSlot(i).preferredWidth = w;
        }
    }

    void computeExtent() throws Exception {
        measure();
        width = sum(maxWidths);
        height = sum(minWidths);
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    private void measure() throws Exception {
        int n = layout.slotCount();
        minWidths = new int[n];
        maxWidths = new int[n];
        // single-column demands first, then the spanning ones spread what their columns lack, those
        // ending in the first column first (pass p takes the spans that end before column p)
        for (int pass = 0; pass <= n; pass++) {
            for (int row = 0; row < layout.size(); row++) {
                for (int i = 0; i < layout.specCount(row); i++) {
                    ColumnSpec spec = layout.getSpec(row, i);
                    int span = spanOf(spec);
                    // Clamping to n makes a cell that starts past the grid empty (to <= from), so
                    // it is skipped.
                    int from = Math.min(spec.start, n);
                    int to = Math.min(spec.start + span, n);
                    // Pass 0 takes only single-column cells, and pass p only spanning cells that
                    // end at column p; span 0 is always skipped.
                    if (to <= from || (span == 1) != (pass == 0) || (pass > 0 && to != pass))
                        continue;
                    spread(minWidths, from, to, spec.minWidth);
                    spread(maxWidths, from, to, spec.maxWidth);
                }
            }
        }
        for (int i = 0; i < n; i++)
            maxWidths[i] = Math.max(maxWidths[i], minWidths[i]);
    }

    private static int spanOf(ColumnSpec spec) throws Exception {
        if (spec.cell == null)
            return 0;
        BlockContainer row = null;
        switch (spec.kind) {
            case -1:
                row = spec.cell.getSectionProps();
                return row.getLineStyle().getSkipStart();
            case 1:
                row = spec.cell.getSectionProps();
                return row.getLineStyle().getSkipEnd();
            default:
                // A span of 0 or less still counts as one column.
                return Math.max(1, spec.cell.getBox().getColumnSpan());
        }
    }

    /**
     * Raises the columns from..to-1 so that together they are at least need wide, evenly over those
     * of no width yet, or over all of them when none is.
     */
    private static void spread(int[] widths, int from, int to, int need) {
        int have = 0;
        int empty = 0;
        for (int i = from; i < to; i++) {
            have += widths[i];
            empty += widths[i] == 0 ? 1 : 0;
        }
        int lack = need - have;
        if (lack <= 0)
            return;
        int count = empty > 0 ? empty : to - from;
        for (int i = from, k = 0; i < to; i++)
            if (empty == 0 || widths[i] == 0)
                widths[i] += lack / count + (k++ < lack % count ? 1 : 0);
    }

    private static int sum(int[] values) {
        int s = 0;
        for (int v : values)
            s += v;
        return s;
    }
}
