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
            if (freeColumns == 0) {
                continue;
            }
            int share = Math.max(0, container - used) / freeColumns;
            for (int i = 0; i < cells.getCount(); i++) {
                CellProperties props = cells.get(i).getState();
                if (!props.hasAttribute(3010)) {
                    props.setWidth(share * CellUtil.getColumnSpan(cells.get(i)));
                }
            }
        }
    }

    /** The columns of the row with the most grid columns; a spanning cell's width is split evenly. */
    static void writeGrid(XmlWriter output, Table table) throws Exception {
        FieldNode widest = null;
        int most = -1;
        for (FieldNode row : table.getRows()) {
            int columns = 0;
            FieldRanges cells = row.getRanges();
            for (int i = 0; i < cells.getCount(); i++) {
                columns += CellUtil.getColumnSpan(cells.get(i));
            }
            if (columns > most) {
                most = columns;
                widest = row;
            }
        }
        output.startElement("w:tblGrid");
        if (widest != null) {
            FieldRanges cells = widest.getRanges();
            for (int i = 0; i < cells.getCount(); i++) {
                int span = CellUtil.getColumnSpan(cells.get(i));
                for (int c = 0; c < span; c++) {
                    output.writeElementWithAttributes("w:gridCol", "w:w", Integer.valueOf(cells.get(i).getState().getWidth() / span));
                }
            }
        }
        output.endElement("w:tblGrid");
    }
}
