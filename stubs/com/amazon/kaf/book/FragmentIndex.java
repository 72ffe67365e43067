// Stand-in for the book SDK (native code over SQLite in the original): the FragmentIndex type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class FragmentIndex extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public FragmentIndex() {
    }
    public long getFragmentId(com.amazon.kaf.book.KAFTypes.FragmentType a0) {
        return com.amazon.kaf.KafNode.kafLongS(kafGet("FragmentId", a0));
    }
}
