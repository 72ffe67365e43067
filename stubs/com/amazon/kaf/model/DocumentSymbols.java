// Stand-in for the book SDK (native code over SQLite in the original): the symbols of a book, name to
// id and back (ids are given in the order names are first seen and are saved with the book).
package com.amazon.kaf.model;

public class DocumentSymbols extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;

    /** The id of the name, given on first use. */
    public long getSymbolId(String name) {
        return kafSymbolId(name);
    }

    /** The name of the id, or null when no name has it. */
    public String getSymbolName(long id) {
        return kafSymbolName(id);
    }
}
