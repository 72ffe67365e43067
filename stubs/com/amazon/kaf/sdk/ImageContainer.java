// Stand-in for the book SDK (native code over SQLite in the original): the ImageContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class ImageContainer extends com.amazon.kaf.sdk.SdkContainer {
    private static final long serialVersionUID = 1L;
    public ImageContainer() {
    }
    public void setResource(com.amazon.kaf.api.ResourceEntity a0) {
        kafSet("Resource", a0);
    }
}
