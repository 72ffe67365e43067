// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public boolean getBoolean() {
        return com.amazon.kaf.KafNode.kafBoolS(kafGet("Boolean"));
    }
    public com.amazon.kaf.sdk.Condition getCondition() {
        return kafChild("Condition", com.amazon.kaf.sdk.Condition.class);
    }
    public Object getDecimal() {
        return kafGet("Decimal");
    }
    public int getInt() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Int"));
    }
    public long getInteger() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("Integer"));
    }
    public java.util.List<com.amazon.kaf.sdk.Property> getList() {
        return (java.util.List<com.amazon.kaf.sdk.Property>) (Object) kafList("List");
    }
    /** The text of the property: its string, or the name of its symbol in the document. */
    public String getString(com.amazon.deserializer.SdkDocument a0) {
        Object text = kafGet("String");
        if (text == null && kafGet("SymbolId") != null) {
            return a0.getSymbolName(getSymbolId());
        }
        return com.amazon.kaf.KafNode.kafAs(text, String.class);
    }
    public com.amazon.kaf.sdk.Structure getStructure() {
        return kafChild("Structure", com.amazon.kaf.sdk.Structure.class);
    }
    public long getSymbolId() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("SymbolId"));
    }
    /** The value's type: the one it was given, else that of its value. */
    public com.amazon.kaf.sdk.Types.PropertyType getType() {
        return kafValueType();
    }
}
