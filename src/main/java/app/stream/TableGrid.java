package app.stream;

/** The column grid of a table: the width of each grid column, in twips. */
public class TableGrid {
    private final int[] widths;

    public TableGrid(int[] widths) {
        // Copied, so later changes to the caller's array do not alter the grid.
        this.widths = widths.clone();
    }

    public int getColumnCount() {
        return widths.length;
    }

    public int getColumnWidth(int index) {
        return widths[index];
    }
}
