// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public long getLongValue() {
        return kafLong(kafGet("LongValue"));
    }
    public String getSymbolValue() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("SymbolValue"), String.class);
    }
    /** The value's type: the one it was given, else that of its value. */
    public com.amazon.kaf.sdk.Types.PropertyType getValueType() {
        return kafValueType();
    }
}
