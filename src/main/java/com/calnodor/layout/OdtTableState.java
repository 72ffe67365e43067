package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The layout of one table being written to ODT, worked out from its rows when the table starts:
 * column widths (twips) from the widest row's cell widths (attribute 3010) and grid spans (3900),
 * and for each row the cells that are written (those not merged away), each with its column
 * span and its row span (the vertically merged cells below it, attribute 3040 = 2).
 * startRow/endCell step through the rows and cells in the order the writer meets them.
 */
class OdtTableState {
    private final Table table;
    private int[] columnWidths = new int[0];
    private final ArrayList<ArrayList<CellInfo>> rows = new ArrayList<>();
    private int rowIndex = -1;
    private int cellIndex;

    OdtTableState(Table table, boolean isNew, boolean isNested, boolean isFloating) {
        this.table = table;
    }

    Table getTable() {
        return this.table;
    }

    /**
     * Must run before the first startRow. It rebuilds rows and resets rowIndex, so it can run
     * again for the same table.
     */
    void startTable() throws Exception {
        this.rows.clear();
        ArrayList<ArrayList<Integer>> widths = new ArrayList<>();
        ArrayList<int[]> grid = new ArrayList<>();
        for (FieldNode row = this.table.getFirstRow(); row != null; row = row.getNextRow()) {
            ArrayList<CellInfo> cells = new ArrayList<>();
            ArrayList<Integer> rowWidths = new ArrayList<>();
            int column = 0;
            for (ContainerNode node = row.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof TableCell)) {
                    continue;
                }
                CellProperties format = ((TableCell) node).getCellProperties();
                // The span is at least 1, so a zero or negative grid span counts as one column.
                int span = format != null ? Math.max(1, format.getInt(3900, 1)) : 1;
                int width = format != null ? format.getInt(3010, 0) : 0;
                for (int i = 0; i < span; i++) {
                    // The width is split by integer division. For example, 1000 over a span of 3
                    // gives 333 per column, 999 in all.
                    rowWidths.add(Integer.valueOf(width / span));
                }
                // Merged-away cells are not written but still take their columns, so the cells
                // after them keep their column.
                boolean mergedAway = format != null && format.isMerged();
                if (!mergedAway) {
                    cells.add(new CellInfo(column, span));
                }
                column += span;
            }
            this.rows.add(cells);
            widths.add(rowWidths);
        }
        // Row spans: the vertically merged continuation cells below a cell at the same column.
        int r = 0;
        for (FieldNode row = this.table.getFirstRow(); row != null; row = row.getNextRow(), r++) {
            int column = 0;
            for (ContainerNode node = row.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof TableCell)) {
                    continue;
                }
                CellProperties format = ((TableCell) node).getCellProperties();
                int span = format != null ? Math.max(1, format.getInt(3900, 1)) : 1;
                // A continuation adds one to the rowSpan of the nearest row above with a written
                // cell starting at this column. For example, a cell in row 0 with continuations in
                // rows 1 and 2 that are merged away gets rowSpan 3.
                if (format != null && format.getInt(3040, 0) == 2) {
                    for (int above = r - 1; above >= 0; above--) {
                        CellInfo owner = find(this.rows.get(above), column);
                        if (owner != null) {
                            owner.rowSpan++;
                            break;
                        }
                    }
                }
                column += span;
            }
        }
        // Widths come from the row with the most grid columns, the first one on a tie. A table
        // with no rows has no columns and width 0.
        int columns = 0;
        ArrayList<Integer> widest = new ArrayList<>();
        for (ArrayList<Integer> rowWidths : widths) {
            if (rowWidths.size() > columns) {
                columns = rowWidths.size();
                widest = rowWidths;
            }
        }
        this.columnWidths = new int[columns];
        for (int i = 0; i < columns; i++) {
            this.columnWidths[i] = widest.get(i).intValue();
        }
        this.rowIndex = -1;
    }

    /**
     * Matches only a cell that starts at the column, not one spanning over it.
     */
    private static CellInfo find(ArrayList<CellInfo> cells, int column) {
        for (CellInfo cell : cells) {
            if (cell.column == column) {
                return cell;
            }
        }
        return null;
    }

    int[] getColumnWidths() {
        return this.columnWidths;
    }

    int getTableWidth() {
        int width = 0;
        for (int w : this.columnWidths) {
            width += w;
        }
        return width;
    }

    void startRow() {
        // The first call moves from -1 to row 0.
        this.rowIndex++;
        this.cellIndex = 0;
    }

    void endRow() {
    }

    /** The cell being written, or null past the row's written cells. */
    CellInfo getCurrentCell() {
        // Null before the first startRow and past the last row.
        if (this.rowIndex < 0 || this.rowIndex >= this.rows.size()) {
            return null;
        }
        ArrayList<CellInfo> cells = this.rows.get(this.rowIndex);
        return this.cellIndex < cells.size() ? cells.get(this.cellIndex) : null;
    }

    void endCell() {
        this.cellIndex++;
    }

    /** The number of columns (cells an empty row is filled with). */
    int getRemainingCells() {
        // This is the full column count, not what is left of the current row.
        return this.columnWidths.length;
    }

    static final class CellInfo {
        final int column;
        final int columnSpan;
        int rowSpan = 1;

        CellInfo(int column, int columnSpan) {
            this.column = column;
            this.columnSpan = columnSpan;
        }

        int getColumnSpan() {
            return this.columnSpan;
        }

        int getRowSpan() {
            return this.rowSpan;
        }
    }
}
