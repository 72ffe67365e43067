// Stand-in for the book SDK (native code over SQLite in the original): the ConditionEntry type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class ConditionEntry extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ConditionEntry() {
    }
    public com.amazon.kaf.sdk.Key getKey() {
        return kafChild("Key", com.amazon.kaf.sdk.Key.class);
    }
    public <T> T getValue() {
        return (T) kafGet("Value");
    }
}
