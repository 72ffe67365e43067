package com.calnodor.layout;

/**
 * A cell of the HTML table grid. type is the horizontal merge (0 none, 1 first, 2 continued),
 * mode the vertical merge (same codes); a continued cell links to the master it merges into.
 * A cell with no element pads a short row or continues a span.
 */
class GridCell {
    private final Element3 element;
    /**
     * Stays 0 until setRowSpan is called.
     */
    private int rowSpan;
    private int type;
    private int mode;
    private GridCell master;
    private GridCell owner;
    private TableCell chart;

    GridCell() {
        // A cell without an element pads a short row or continues a span.
        this(null);
    }

    GridCell(Element3 element) {
        this.element = element;
    }

    Element3 getElement() {
        return element;
    }

    /** The horizontal merge (type): TableLayoutPass stores it as the cell's 3030 beside getMode as 3040. */
    int getHorizontalMerge() {
        return type;
    }

    void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /** The number of rows the cell spans (the grid spreads it down that many rows). */
    int getRowSpan() {
        return rowSpan;
    }

    int getType() {
        return type;
    }

    void setType(int type) {
        this.type = type;
    }

    int getMode() {
        return mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /** Makes this cell continue the given one; its master is that cell's master, or that cell. */
    void linkTo(GridCell cell) {
        // Linking to a cell that already has a master points at that master rather than the cell;
        // null clears the link.
        this.master = cell == null ? null : (cell.master != null ? cell.master : cell);
    }

    GridCell getMaster() {
        return master;
    }

    /** The cell of an earlier row whose vertical span this one continues. */
    void setOwner(GridCell owner) {
        this.owner = owner;
    }

    /** Where a continued cell without a master takes its borders from: the cell it continues down. */
    GridCell getFallback() {
        // Null unless setOwner was called.
        return owner;
    }

    /** Ties the grid cell to the document cell built for it. */
    void bindChart(TableCell cell) {
        this.chart = cell;
    }

    TableCell getChart() {
        return chart;
    }
}
