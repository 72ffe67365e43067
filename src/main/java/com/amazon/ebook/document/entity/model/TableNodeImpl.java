/*
 * Table container on BaseItem that reports the TABLE element type and keeps a list of column
 * formats, set and read as a whole.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.BaseItem;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A table; its children are its parts and rows.
 */
public class TableNodeImpl extends BaseItem implements TableNode {

    /**
     * Starts as the immutable empty list, so before setColumns is called getColumns returns an
     * empty list, not null, and that list cannot be added to.
     */
    private java.util.List<com.amazon.serdes.model.entity.Column> columns = java.util.Collections.emptyList();

    @Override
    public void setColumns(java.util.List<com.amazon.serdes.model.entity.Column> aColumns) {
        // Keeps the caller's list as it is, so later changes to that list show through getColumns.
        columns = aColumns;
    }

    @Override
    public java.util.List<com.amazon.serdes.model.entity.Column> getColumns() {
        return columns;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.TABLE;
    }
}
