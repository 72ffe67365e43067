// Stand-in for the book SDK (native code over SQLite in the original): the StyleRun type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class StyleRun extends com.amazon.kaf.sdk.RubyElement {
    private static final long serialVersionUID = 1L;
    public StyleRun() {
    }
    public com.amazon.kaf.model.NumberValue getLength() {
        return kafChild("Length", com.amazon.kaf.model.NumberValue.class);
    }
    public com.amazon.kaf.model.NumberValue getOffset() {
        return kafChild("Offset", com.amazon.kaf.model.NumberValue.class);
    }
    public com.amazon.kaf.model.PropertyMap getProperties() {
        return kafChild("Properties", com.amazon.kaf.model.PropertyMap.class);
    }
}
