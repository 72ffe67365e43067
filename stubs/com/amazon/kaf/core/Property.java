// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class Property extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public java.util.List<com.amazon.kaf.core.Property> getListValue() {
        return kafList("ListValue");
    }
    public long getLongValue() {
        return kafLong(kafGet("LongValue"));
    }
    public String getStringValue(com.amazon.kaf.core.Book a0) {
        return kafAs(kafGet("StringValue"), String.class);
    }
    public com.amazon.kaf.core.PropertyMap getStructValue() {
        return kafChild("StructValue", com.amazon.kaf.core.PropertyMap.class);
    }
    public Object getValueType() {
        return kafGet("ValueType");
    }
}
