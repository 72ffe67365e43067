// Stand-in for the book SDK (native code over SQLite in the original): the ResourceEntity type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ResourceEntity extends com.amazon.kaf.document.ResourceContainer {
    private static final long serialVersionUID = 1L;
    public ResourceEntity() {
    }
    /** The id of the resource: the book's symbol of its name. */
    public <T> T getId() {
        return (T) (Object) kafSymbolId("resource-" + kafId());
    }
    public Object put(com.amazon.kaf.api.PropertyDef a0, Object a1) {
        kafPutProperty(a0, a1); return null;
    }
    public void put(com.amazon.kaf.api.PropertyDef a0, com.amazon.kaf.api.Property a1) {
        kafPutProperty(a0, a1);
    }
    public void put(com.amazon.kaf.api.PropertyId a0, Object a1) {
        kafPutProperty(a0, a1);
    }
}
