// Stand-in for the book SDK (native code over SQLite in the original): the Instance type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class Instance extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public Instance() {
    }
    public com.amazon.kaf.api.PropertyKeyFactory getPropertyKeyFactory() {
        return kafChild("PropertyKeyFactory", com.amazon.kaf.api.PropertyKeyFactory.class);
    }
}
