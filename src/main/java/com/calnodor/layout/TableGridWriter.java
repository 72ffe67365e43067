package com.calnodor.layout;

/**
 * The grid of a DOCX table (w:tblGrid): one w:gridCol per grid column, in twips, from the cells'
 * widths (3010) and grid spans.
 */
class TableGridWriter {
    private TableGridWriter() {
    }

    /**
     * Gives the cells that have no width of their own an equal share, per grid column, of the
     * width the row's other cells leave of the table's container.
     */
    static void prepare(Table table) {
        // Every row is shared out against the same container width.
        int container = CellUtil.getContainerWidth(table);
        for (FieldNode row : table.getRows()) {
            FieldRanges cells = row.getRanges();
            // Cells merged into the cell before them that have no width of their own (the reader
            // splits a w:gridSpan so) share that cell's width evenly with it.
            for (int i = 0, count = 1; i < cells.getCount(); i += count, count = 1) {
                while (i + count < cells.getCount() && cells.get(i + count).getState().getHorizontalMerge() == 2
                        && !cells.get(i + count).getState().hasAttribute(3010)) {
                    count++;
                }
                int width = cells.get(i).getState().getWidth();
                // A split happens only when the first cell has a width. 1000 over 3 cells gives
                // 333, 333 and 334, so the parts add up exactly.
                for (int c = 0; count > 1 && cells.get(i).getState().hasAttribute(3010) && c < count; c++) {
                    cells.get(i + c).getState().setWidth(width * (c + 1) / count - width * c / count);
                }
            }
            int used = 0;
            int freeColumns = 0;
            for (int i = 0; i < cells.getCount(); i++) {
                CellProperties props = cells.get(i).getState();
                if (props.hasAttribute(3010)) {
                    used += props.getWidth();
                } else {
                    freeColumns += CellUtil.getColumnSpan(cells.get(i));
                }
            }
            // A row whose cells all have widths keeps them, even where they overrun the container.
            if (freeColumns == 0) {
                continue;
            }
            // The room left over is divided per grid column, with any remainder dropped. A 9000
            // container with 5000 used and 2 free columns gives 2000 each; a row already over the
            // container gives 0.
            int share = Math.max(0, container - used) / freeColumns;
            for (int i = 0; i < cells.getCount(); i++) {
                CellProperties props = cells.get(i).getState();
                if (!props.hasAttribute(3010)) {
                    // A free cell spanning 2 columns gets 2 shares.
                    props.setWidth(share * CellUtil.getColumnSpan(cells.get(i)));
                }
            }
        }
    }

    /**
     * The columns between the cells' edges over the rows: a grid column ends where a row's cell
     * ends at it; a spanning cell's width is split evenly over the columns no row's edge divides.
     */
    static void writeGrid(XmlWriter output, Table table) throws Exception {
        // most: the widest row counted in grid columns, including the columns a row leaves out
        // before and after its cells.
        int most = 0;
        for (FieldNode row : table.getRows()) {
            int columns = row.getProps().getGridBeforeCount() + row.getProps().getGridAfterCount();
            FieldRanges cells = row.getRanges();
            for (int i = 0; i < cells.getCount(); i++) {
                columns += CellUtil.getColumnSpan(cells.get(i));
            }
            most = Math.max(most, columns);
        }
        // The right edge of each grid column, in twips from the table's left, where a cell ends that the
        // next cell does not continue (horizontal merge 2, as WordMLWriter keeps them); 0 where none does.
        int[] edges = new int[most + 1];
        for (FieldNode row : table.getRows()) {
            FieldRanges cells = row.getRanges();
            // The row's cells start after the grid columns it leaves out (5104, 4250 wide) and end before those after them (5105, 4260).
            Config props = row.getProps();
            int column = props.getGridBeforeCount();
            int x = props.getGridBeforeWidth();
            // Column 0's edge stays 0, the table's left. An edge already set by an earlier row is
            // kept.
            edges[column] = edges[column] == 0 && column > 0 ? x : edges[column];
            for (int i = 0; i < cells.getCount(); i++) {
                column += CellUtil.getColumnSpan(cells.get(i));
                x += cells.get(i).getState().getWidth();
                boolean continued = i + 1 < cells.getCount() && cells.get(i + 1).getState().getHorizontalMerge() == 2;
                // The first row that ends a cell at a column sets that column's edge. A cell
                // continued by a merged cell sets no edge.
                edges[column] = edges[column] == 0 && !continued ? x : edges[column];
            }
            // Columns left out after the cells but given no width set no edge.
            if (props.getGridAfterCount() > 0 && props.getGridAfterWidth() > 0) {
                column += props.getGridAfterCount();
                edges[column] = edges[column] == 0 ? x + props.getGridAfterWidth() : edges[column];
            }
        }
        output.startElement("w:tblGrid");
        for (int c = 1; c <= most; c++) {
            int next = c;
            // next: the first set edge at or after c, or most if none is set.
            while (edges[next] == 0 && next < most) {
                next++;
            }
            // An unset edge splits the gap up to the next set edge evenly. With edges 0 and 3000
            // and two unset edges between them, the unset ones become 1000 and 2000. With no set
            // edge after it, the column is 0 wide.
            edges[c] = edges[c] == 0 ? edges[c - 1] + (edges[next] == 0 ? 0 : (edges[next] - edges[c - 1]) / (next - c + 1)) : edges[c];
            // Each gridCol is the difference between its two edges, in twips.
            output.writeElementWithAttributes("w:gridCol", "w:w", Integer.valueOf(edges[c] - edges[c - 1]));
        }
        output.endElement("w:tblGrid");
    }
}
