package com.calnodor.layout;

/** A colgroup of an HTML table (or the implicit one of col elements outside any). */
class TableColumnGroup {
    private final BoxValue style;

    TableColumnGroup() {
        // An implicit group gets a new BoxValue of its own, so its borders come only from that.
        this(new BoxValue());
    }

    TableColumnGroup(BoxValue style) {
        this.style = style;
    }

    CellBorders getBorders() {
        return CellBorders.fromBox(style);
    }
}
