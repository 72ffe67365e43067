package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Lays out one table as text for the plain text writer when tables keep their layout: the
 * text of each cell is collected, and each row becomes as many lines as its tallest cell has,
 * the cells side by side, each padded to its widest line plus one space. A nested table hands
 * its lines to the cell of the enclosing table it stands in.
 */
class TableTextBuilder {
    private final TableTextBuilder parent;
    private final Lines lines = new Lines();
    private final ArrayList<StringBuilder> rowCells = new ArrayList<StringBuilder>();
    private StringBuilder currentCell;

    TableTextBuilder(Table table, TableTextBuilder parent, PlainTextOptions options) {
        this.parent = parent;
    }

    Lines getLines() {
        return lines;
    }

    void startRow() {
        rowCells.clear();
        currentCell = null;
    }

    /** Starts collecting a cell; false for a cell merged into the one before it, which is skipped. */
    boolean enterCell(TableCell cell) {
        // A merged cell adds nothing to rowCells, so it takes no column in this row's text.
        if (cell.getCellProperties().isMerged()) {
            return false;
        }
        currentCell = new StringBuilder();
        rowCells.add(currentCell);
        return true;
    }

    void endCell() {
        currentCell = null;
    }

    void append(String text) {
        // Text that comes between endCell and the next enterCell has no cell and is dropped.
        if (currentCell != null) {
            currentCell.append(text);
        }
    }

    void endRow() {
        ArrayList<String[]> cellLines = new ArrayList<String[]>();
        int height = 0;
        for (StringBuilder cell : rowCells) {
            // Trailing breaks are cut so a closing paragraph mark adds no empty line; limit -1
            // keeps inner empty lines. "a\r\nb\r\n" gives ["a", "b"]. An empty cell gives [""], so
            // every cell is at least one line high.
            String[] split = trimBreaks(cell.toString()).split("\r\n|\r|\n", -1);
            cellLines.add(split);
            height = Math.max(height, split.length);
        }
        int[] widths = new int[cellLines.size()];
        for (int i = 0; i < widths.length; i++) {
            for (String line : cellLines.get(i)) {
                // One more than the longest line, so at least one space parts two columns. Cells
                // "ab" and "c\r\nd" give widths 3 and 2, and the lines "ab c" and "   d".
                widths[i] = Math.max(widths[i], line.length() + 1);
            }
        }
        for (int row = 0; row < height; row++) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < widths.length; i++) {
                String[] cell = cellLines.get(i);
                // A cell with fewer lines than the row's height shows empty text on the remaining
                // lines.
                String text = row < cell.length ? cell[row] : "";
                line.append(text);
                // The last cell is not padded, so lines carry no trailing spaces.
                if (i < widths.length - 1) {
                    for (int pad = text.length(); pad < widths[i]; pad++) {
                        line.append(' ');
                    }
                }
            }
            // A nested table's lines go into the enclosing table's current cell, each followed by
            // CR LF, and are split again when that row ends.
            if (parent != null) {
                parent.append(line.toString());
                parent.append(NodeConstants.CR_LF);
            } else {
                lines.add(line);
            }
        }
        // Cleared here so the next row starts empty even if startRow is not called.
        rowCells.clear();
    }

    private static String trimBreaks(String text) {
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == '\r' || text.charAt(end - 1) == '\n')) {
            end--;
        }
        return text.substring(0, end);
    }

    /** The finished lines of the table. */
    static final class Lines {
        private final ArrayList<StringBuilder> items = new ArrayList<StringBuilder>();

        void add(StringBuilder line) {
            items.add(line);
        }

        int count() {
            return items.size();
        }

        StringBuilder get(int index) {
            return items.get(index);
        }
    }
}
