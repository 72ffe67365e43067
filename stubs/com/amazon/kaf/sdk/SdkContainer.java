// Stand-in for the book SDK (native code over SQLite in the original): the SdkContainer type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class SdkContainer extends com.amazon.kaf.api.Container {
    private static final long serialVersionUID = 1L;
    public SdkContainer() {
    }
    public void addChild(com.amazon.kaf.sdk.SdkContainer a0) {
        kafList("Child").add(a0);
    }
    public void addProperty(com.amazon.kaf.api.Property a0) {
        kafList("Property").add(a0);
    }
    public void setProperty(com.amazon.kaf.sdk.SdkPropertyKey a0, Object a1) {
        kafPutProperty(a0, a1);
    }
    public void setStoryline(com.amazon.kaf.api.SdkStoryline a0) {
        kafSet("Storyline", a0);
    }
}
