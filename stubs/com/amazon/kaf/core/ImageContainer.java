// Stand-in for the book SDK (native code over SQLite in the original): the ImageContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.core;

public class ImageContainer extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ImageContainer() {
    }
    public long getId() {
        return com.amazon.kaf.KafNode.kafLongS(kafId());
    }
    public com.amazon.kaf.core.ExternalResource getResource() {
        return kafChild("Resource", com.amazon.kaf.core.ExternalResource.class);
    }
}
