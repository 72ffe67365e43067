package com.calnodor.layout;

import app.stream.TableGrid;
import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a table as TableLayoutEngine lays them out, kept in the table settings. The state
 * is 1 after a failed layout, 2 while laid out but not written, 3 once written to the document.
 */
class ColumnList {
    private final List<ColumnSpan> columns = new ArrayList<>();
    /**
     * Starts at 0, which is none of the states listed above.
     */
    private int state;

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    int size() {
        return columns.size();
    }

    ColumnSpan get(int index) {
        return columns.get(index);
    }

    void add(ColumnSpan column) {
        columns.add(column);
    }

    void insert(int index, ColumnSpan column) {
        columns.add(index, column);
    }

    /** The sum of the preferred widths of count entries from the given one. */
    int sumWidths(int from, int count) {
        int sum = 0;
        // Stops at the end of the list, so a count that runs past it sums only the entries that
        // exist.
        for (int i = from; i < from + count && i < columns.size(); i++) {
            sum += columns.get(i).getWidth().getPreferred();
        }
        return sum;
    }

    /**
     * How many of count entries from the given one hold a cell: an entry a cell was
     * measured into has a content width (the list keeps no cell references).
     */
    int countCells(int from, int count) {
        int cells = 0;
        for (int i = from; i < from + count && i < columns.size(); i++) {
            // Only a positive content width counts as a cell.
            if (columns.get(i).getWidth().getContentWidth() > 0) {
                cells++;
            }
        }
        return cells;
    }

    /** The grid columns that count entries from the given one span. */
    int sumSpans(int from, int count) {
        int sum = 0;
        for (int i = from; i < from + count && i < columns.size(); i++) {
            sum += columns.get(i).getCount();
        }
        return sum;
    }

    /** The index of the entry reached after taking the given number of grid columns from start. */
    int skipSpans(int start, int spans) {
        int index = start;
        // taken may overshoot when an entry crosses the target; for example, counts 2 and 2 with
        // spans 3 stop at index 2.
        for (int taken = 0; taken < spans && index < columns.size(); index++) {
            taken += columns.get(index).getCount();
        }
        return index;
    }

    void removeMerged() {
        // Merged entries are dropped, so later indices shift down.
        columns.removeIf(ColumnSpan::isMerged);
    }

    /** After the cell spans count entries, each entry is one grid column. */
    void splitMultiSpans() {
        for (ColumnSpan column : columns) {
            // Every entry becomes one column wide, whatever it spanned before.
            column.setCount(1);
        }
    }

    TableGrid toGrid() {
        int[] widths = new int[columns.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columns.get(i).getWidth().getPreferred();
        }
        return new TableGrid(widths);
    }
}
