package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.Container;

/**
 * A table; its children are its parts and rows.
 */
public interface TableNode extends Container, com.amazon.sdk.model.entity.node.Element {
    /** Sets the formats of the table's columns, in column order. */
    void setColumns(java.util.List<com.amazon.serdes.model.entity.Column> aColumns);

    /**
     * The list given to setColumns, or an empty list if none was set.
     */
    java.util.List<com.amazon.serdes.model.entity.Column> getColumns();
}
