// Stand-in for the book SDK (native code over SQLite in the original): the EckoSDK type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class EckoSDK extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public EckoSDK() {
    }
    public Object getFragmentIndex() {
        return kafGet("FragmentIndex");
    }
    public Object getSection(long a0) {
        return kafGet("Section", a0);
    }
}
