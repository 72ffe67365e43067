// Stand-in for the book SDK (native code over SQLite in the original): the ResourceReference type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.model;

public class ResourceReference extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ResourceReference() {
    }
    public com.amazon.kaf.model.Resource getResource() {
        return kafChild("Resource", com.amazon.kaf.model.Resource.class);
    }
}
