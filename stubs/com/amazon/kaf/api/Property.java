// Stand-in for the book SDK (native code over SQLite in the original): the Property type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class Property extends com.amazon.kaf.jni.adapters.PropertyValue {
    private static final long serialVersionUID = 1L;
    public Property() {
    }
    public boolean getBoolean() {
        return com.amazon.kaf.KafNode.kafBoolS(kafGet("Boolean"));
    }
    public com.amazon.kaf.api.ExpressionValue getExpressionValue() {
        return kafChild("ExpressionValue", com.amazon.kaf.api.ExpressionValue.class);
    }
    public int getInt() {
        return (int) com.amazon.kaf.KafNode.kafLongS(kafGet("Int"));
    }
    public java.util.List<com.amazon.kaf.api.Property> getListValue() {
        return (java.util.List<com.amazon.kaf.api.Property>) (Object) kafList("ListValue");
    }
    public long getLong() {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("Long"));
    }
    public com.amazon.kaf.api.PropertyMap getMapValue() {
        return kafChild("MapValue", com.amazon.kaf.api.PropertyMap.class);
    }
    public String getRawValue(com.amazon.kaf.api.Book a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("RawValue", a0), String.class);
    }
    public String getSymbolValue() {
        return com.amazon.kaf.KafNode.kafAs(kafGet("SymbolValue"), String.class);
    }
    /** The value's type: the one it was given, else that of its value. */
    public com.amazon.kaf.sdk.Types.PropertyType getType() {
        return kafValueType();
    }
}
