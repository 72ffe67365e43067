// Stand-in for the book SDK (native code over SQLite in the original): the SdkAdapter type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.jni.adapters;

public class SdkAdapter extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    private static final SdkAdapter INSTANCE = new SdkAdapter();
    public SdkAdapter() {
    }
    public static com.amazon.kaf.jni.adapters.Instance getInstance() {
        return com.amazon.kaf.KafNode.kafNew(com.amazon.kaf.jni.adapters.Instance.class);
    }
}
