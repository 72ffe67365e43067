// Stand-in for the book SDK (native code over SQLite in the original): the Resource type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class Resource extends com.amazon.kaf.api.ImageHandle {
    private static final long serialVersionUID = 1L;
    public Resource() {
    }
    public <T> T getId() {
        return (T) (Object) kafId();
    }
    public com.amazon.kaf.api.Property getProperty(com.amazon.kaf.sdk.SdkPropertyKey a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGetProperty(a0), com.amazon.kaf.api.Property.class);
    }
    public void setProperty(com.amazon.kaf.sdk.SdkPropertyKey a0, Object a1) {
        kafPutProperty(a0, a1);
    }
}
