/*
 * A grid row is itself the list of its cells, so cellAt and setCellAt read and replace by index
 * with ArrayList's bounds checks. The element, style and group are fixed when the row is built,
 * and only the height changes afterwards.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/** A row of the HTML table grid: its cells, element, group and declared height (NaN when none). */
class GridRow extends ArrayList<GridCell> {
    private final Element3 element;
    private final BoxValue style;
    private final TableRowGroup group;
    private double height = Double.NaN;

    GridRow(Element3 element, BoxValue style, TableRowGroup group) {
        this.element = element;
        this.style = style;
        this.group = group;
    }

    Element3 getElement() {
        return element;
    }

    TableRowGroup getGroup() {
        return group;
    }

    GridCell cellAt(int index) {
        return get(index);
    }

    void setCellAt(int index, GridCell cell) {
        set(index, cell);
    }

    double getHeight() {
        return height;
    }

    void setHeight(double height) {
        this.height = height;
    }

    /**
     * The borders are built again from the row's style on every call and are not kept.
     */
    CellBorders getBorders() {
        return CellBorders.fromBox(style);
    }
}
