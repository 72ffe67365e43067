// Stand-in for the book SDK (native code over SQLite in the original): the TableCell type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class TableCell extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public TableCell() {
    }
    /** The property of the symbol's name, or null. */
    public com.amazon.kaf.sdk.Property getProperty(com.amazon.kaf.api.Symbol a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Property", a0.getName()), com.amazon.kaf.sdk.Property.class);
    }
    public void setProperty(String name, com.amazon.kaf.sdk.Property value) {
        kafPut("Property", value, name);
    }
}
