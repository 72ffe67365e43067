package com.calnodor.layout;

/** A col of an HTML table: its computed style and its group. */
class TableColumn {
    private final BoxValue box;
    private final TableColumnGroup group;

    TableColumn(BoxValue box, TableColumnGroup group) {
        this.box = box;
        this.group = group;
    }

    BoxValue getBox() {
        return box;
    }

    TableColumnGroup getGroup() {
        return group;
    }

    CellBorders getBorders() {
        // The borders are computed from the box on every call.
        return CellBorders.fromBox(box);
    }
}
