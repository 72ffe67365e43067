// Stand-in for the book SDK (native code over SQLite in the original): the StyleElement type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StyleElement extends com.amazon.kaf.api.SdkStyle {
    private static final long serialVersionUID = 1L;
    public StyleElement() {
    }
    public void init() {
        
    }
    public void setProperty(com.amazon.kaf.api.PropertyDef a0, Object a1) {
        kafPut("Property", a1, a0);
    }
    public void setProperty(com.amazon.kaf.model.PropertySymbol a0, Object a1) {
        kafPut("Property", a1, a0);
    }
}
