// Stand-in for the book SDK (native code over SQLite in the original): the ResourceEntity type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ResourceEntity extends com.amazon.kaf.document.ResourceContainer {
    private static final long serialVersionUID = 1L;
    public ResourceEntity() {
    }
    public <T> T getId() {
        return (T) (Object) kafId();
    }
    public Object put(com.amazon.kaf.api.PropertyDef a0, Object a1) {
        kafPut("", a1, a0); return null;
    }
    public void put(com.amazon.kaf.api.PropertyDef a0, com.amazon.kaf.api.Property a1) {
        kafPut("", a1, a0);
    }
    public void put(com.amazon.kaf.api.PropertyId a0, Object a1) {
        kafPut("", a1, a0);
    }
}
