// Stand-in for the book SDK (native code over SQLite in the original): the EckoSDK type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.book;

public class EckoSDK extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public EckoSDK() {
    }
    public com.amazon.kaf.book.Fragment getFragment(long a0) {
        return com.amazon.kaf.KafNode.kafAs(kafGet("Fragment", a0), com.amazon.kaf.book.Fragment.class);
    }
    public com.amazon.kaf.book.FragmentIndex getFragmentIndex() {
        return kafChild("FragmentIndex", com.amazon.kaf.book.FragmentIndex.class);
    }
    public com.amazon.kaf.book.Section getSection(long a0) {
        return kafAs(kafAs(this, com.amazon.kaf.model.FragmentTable.class).getSection(a0), com.amazon.kaf.book.Section.class);
    }
}
