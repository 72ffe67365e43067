// Stand-in for the book SDK (native code over SQLite in the original): the StyleElement type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StyleElement extends com.amazon.kaf.api.SdkStyle {
    private static final long serialVersionUID = 1L;
    public StyleElement() {
    }
    /** Gives the style its name, the symbol of its id, as the style's StyleName property. */
    public void init() {
        com.amazon.kaf.api.Property name = kafNew(com.amazon.kaf.api.Property.class);
        name.kafSymbolArgs(getId());
        kafPutProperty(com.amazon.kaf.sdk.PropertyName.StyleName, name);
    }
    public void setProperty(com.amazon.kaf.api.PropertyDef a0, Object a1) {
        kafPutProperty(a0, a1);
    }
    public void setProperty(com.amazon.kaf.model.PropertySymbol a0, Object a1) {
        kafPutProperty(a0, a1);
    }
}
