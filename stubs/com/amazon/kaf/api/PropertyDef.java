// Stand-in for the book SDK (native code over SQLite in the original): the PropertyDef type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PropertyDef extends com.amazon.kaf.api.PropertyId {
    private static final long serialVersionUID = 1L;
    public PropertyDef() {
    }
    public <T> T getPropertyName() {
        Object n = kafGet("PropertyName");
        return (T) (n != null ? n : kafGet("arg0"));
    }
}
