// Stand-in for the book SDK (native code over SQLite in the original): the SdkPropertyKey type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class SdkPropertyKey extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SdkPropertyKey() {
    }
    public <T> T getPropertyName() {
        return (T) kafGet("PropertyName");
    }
}
