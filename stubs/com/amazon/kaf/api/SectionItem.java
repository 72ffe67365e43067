// Stand-in for the book SDK (native code over SQLite in the original): the SectionItem type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class SectionItem extends com.amazon.kaf.api.ConditionalInfo {
    private static final long serialVersionUID = 1L;
    public SectionItem() {
    }
    public void addProperty(com.amazon.kaf.api.PropertyDef a0) {
        kafList("Property").add(a0);
    }
    public com.amazon.kaf.api.Container getContainer() {
        return kafChild("Container", com.amazon.kaf.api.Container.class);
    }
}
