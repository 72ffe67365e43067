// Stand-in for the book SDK (native code over SQLite in the original): the PropertyId type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PropertyId extends com.amazon.kaf.sdk.SdkPropertyKey {
    private static final long serialVersionUID = 1L;
    public PropertyId() {
    }
    public <T> T getName() {
        return (T) kafGet("Name");
    }
}
