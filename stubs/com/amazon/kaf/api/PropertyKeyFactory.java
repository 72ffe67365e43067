// Stand-in for the book SDK (native code over SQLite in the original): the PropertyKeyFactory type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class PropertyKeyFactory extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public PropertyKeyFactory() {
    }
    /** The key of the property of the namespace and name: one per pair, named as the book factory names its definition. */
    public com.amazon.kaf.api.PropertyKey getPropertyKey(String a0, String a1) {
        return (com.amazon.kaf.api.PropertyKey) kafMap("PropertyKey").computeIfAbsent(kafKey(a0, a1), k -> {
            com.amazon.kaf.api.PropertyKey p = kafNew(com.amazon.kaf.api.PropertyKey.class); p.kafArgs(kafPropertyName(a0, a1)); return p; });
    }
}
