// Stand-in for the book SDK (native code over SQLite in the original): the tables of a book (styles,
// resources, fonts, ruby) by symbol id. A facade of the book's own record, like FragmentTable.
package com.amazon.kaf.model;

import java.util.ArrayList;
import java.util.List;

public class ResourceTables extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    public com.amazon.kaf.sdk.StyleEntry getStyleEntry(long id) {
        return kafAs(kafGet("Style", id), com.amazon.kaf.sdk.StyleEntry.class);
    }

    public com.amazon.kaf.data.AnchorEntry getAnchor(long id) {
        return kafAs(kafGet("Anchor", id), com.amazon.kaf.data.AnchorEntry.class);
    }

    public com.amazon.kaf.data.ResourceEntry getResource(long id) {
        return kafAs(getResourceEntry(id), com.amazon.kaf.data.ResourceEntry.class);
    }

    public com.amazon.kaf.sdk.ResourceEntry getResourceEntry(long id) {
        return kafAs(kafGet("ResourceEntry", id), com.amazon.kaf.sdk.ResourceEntry.class);
    }

    public void putResourceEntry(long id, com.amazon.kaf.KafNode entry) {
        kafPut("ResourceEntry", entry, id);
    }

    public com.amazon.kaf.sdk.TableCell getTableCell(long id) {
        return kafAs(kafGet("TableCell", id), com.amazon.kaf.sdk.TableCell.class);
    }

    /** Adds a cell to the table of the type under the name. */
    public void putTableCell(com.amazon.kaf.sdk.Types.TableType table, String name, com.amazon.kaf.KafNode cell) {
        kafPut("TableCell", cell, kafSymbolId(name));
        kafList("TableNames:" + table.name()).add(name);
    }

    public List<String> getNames(com.amazon.kaf.sdk.Types.TableType table) {
        return new ArrayList<String>(this.<String>kafList("TableNames:" + table.name()));
    }

    public com.amazon.kaf.sdk.RubyTable getRubyTable(long id) {
        return kafAs(kafGet("RubyTable", id), com.amazon.kaf.sdk.RubyTable.class);
    }

    public void putRubyTable(long id, com.amazon.kaf.KafNode table) {
        kafPut("RubyTable", table, id);
    }
}
