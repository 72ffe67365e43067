package com.calnodor.layout;

/**
 * Opens and closes the tables, rows and cells of a DOC story on the content handler as its
 * paragraphs go by (SectionProcessor): before a paragraph, tables are opened down to its depth
 * (each with a row and a cell) or closed up to it; after it, a cell mark ends the cell and a row-end
 * paragraph ends the row with the row's format.
 */
class TableState {
    private final DocumentHandler handler;
    /** Per open table (index = depth - 1): whether a row and a cell are open in it. */
    private final java.util.ArrayList<boolean[]> levels = new java.util.ArrayList<>();

    TableState(DocumentHandler handler) {
        this.handler = handler;
    }

    int getDepth() {
        return levels.size();
    }

    /** Before the paragraph: the open tables are made to match its depth, and its cell is opened. */
    void setRange(ParagraphTableState layout) throws Exception {
        // Deeper tables close first; each closeTable ends its open cell and row before ending the
        // table, so handler calls stay nested.
        while (levels.size() > layout.depth) {
            closeTable();
        }
        while (levels.size() < layout.depth) {
            // A nested table must stand in a cell, so the enclosing table gets a row and a cell
            // before the new table begins.
            if (!levels.isEmpty()) {
                openCell(levels.get(levels.size() - 1));
            }
            handler.beginTableNode();
            // Index 0 is "row open", index 1 is "cell open"; both start false, so the new table's
            // row and cell open only at the step below.
            levels.add(new boolean[2]);
        }
        // A row-end paragraph opens no cell: it only carries the row's format, and finish then
        // ends the row.
        if (!levels.isEmpty() && !layout.rowEnd) {
            openCell(levels.get(levels.size() - 1));
        }
    }

    /** After the paragraph: a cell mark ends the cell, a row-end paragraph ends the row. The segment's format is not needed. */
    void finish(ParagraphTableState layout, Config rowFormat, Config segmentFormat) throws Exception {
        // Depth 0: the paragraph stands outside any table, so there is nothing to end.
        if (levels.isEmpty()) {
            return;
        }
        boolean[] level = levels.get(levels.size() - 1);
        if (layout.rowEnd) {
            // The cell ends before the row so the handler sees a closed cell inside a closed row.
            if (level[1]) {
                handler.endCell();
                level[1] = false;
            }
            if (level[0]) {
                handler.endRow(rowFormat);
                level[0] = false;
            }
        } else if (layout.cellEnd && level[1]) {
            handler.endCell();
            level[1] = false;
        }
    }

    /**
     * Row before cell, each only when not yet open; calling it on an open cell does nothing.
     */
    private void openCell(boolean[] level) {
        if (!level[0]) {
            handler.beginRow();
            level[0] = true;
        }
        if (!level[1]) {
            handler.beginCell();
            level[1] = true;
        }
    }

    private void closeTable() throws Exception {
        boolean[] level = levels.remove(levels.size() - 1);
        if (level[1]) {
            handler.endCell();
        }
        if (level[0]) {
            // No row-end paragraph gave this row a format, so it ends with an empty Config.
            handler.endRow(new Config());
        }
        handler.endTableNode();
    }
}
